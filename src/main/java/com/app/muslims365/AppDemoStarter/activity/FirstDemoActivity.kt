/*
 * Shows the opening screen of the starter demo. It sets a black navigation bar and slides three
 * label images back to their laid-out positions. On the button press it opens LocationDemoActivity
 * and finishes itself, so Back does not return here.
 */
package com.app.muslims365.AppDemoStarter.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.app.muslims365.R
import com.google.android.material.button.MaterialButton

class FirstDemoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_demo)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val window = getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setNavigationBarColor(Color.BLACK)
        }

        // A translation of 0 moves each image to its layout position from whatever offset the
        // layout gave it. The vertical slide takes 1000 ms and the two horizontal ones take 2000
        // ms; all three start together.
        findViewById<ImageView>(R.id.salam_label).animate().translationY( 0F).setDuration(1000)
        findViewById<ImageView>(R.id.amina_label).animate().translationX(0F).setDuration(2000)
        findViewById<ImageView>(R.id.ali_label).animate().translationX(0F).setDuration(2000)

        findViewById<MaterialButton>(R.id.button3).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@FirstDemoActivity, LocationDemoActivity::class.java)
                startActivity(intent)
                finish()
            }
        })


    }
}
