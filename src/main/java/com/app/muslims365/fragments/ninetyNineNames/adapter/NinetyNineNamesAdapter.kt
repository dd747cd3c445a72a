/*
 * Binds each NinetyNineNames entry to a data-bound cell and plays a per-row audio clip from raw
 * resources. Only the first row also shows a card that opens YoutubeActivity with a media id and a
 * share button that sends text through the system chooser. A single MediaPlayer is shared by all
 * rows, and previousAudioImage and previousImagePosition record which row last started playback,
 * so tapping another row or rebinding a recycled view keeps the play and pause icons in step. The
 * owning screen calls screenClosed to stop and release the player.
 */
package com.app.muslims365.fragments.ninetyNineNames.adapter

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.app.muslims365.R
import com.app.muslims365.activity.YoutubeActivity
import com.app.muslims365.model.NinetyNineNames
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

class NinetyNineNamesAdapter(
    activity: Activity,
    ninetyninenamesList: ArrayList<NinetyNineNames>
) :
    RecyclerView.Adapter<NinetyNineNamesAdapter.NinetyNineNamesViewHolder>(),
    View.OnClickListener {
    /**
     * Set in init to the list passed in, not a copy; getItemCount and onBindViewHolder both read
     * it.
     */
    private var namesList: ArrayList<NinetyNineNames> = ArrayList()
    private var context: Activity = activity
    /**
     * Starts as an idle player; playOrStopAudio releases and replaces it whenever a new clip
     * starts.
     */
    var mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * Icon of the row tapped last, switched back to play when another row is tapped.
     */
    var previousAudioImage: ImageView? = null
    /**
     * Zero-based position of the clip last started, compared with bound positions to choose the
     * play or pause icon.
     */
    var previousImagePosition: Int? = null

    init {
        namesList = ninetyninenamesList
        context = activity
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NinetyNineNamesAdapter.NinetyNineNamesViewHolder {
        // The binding is stored in the field and also handed to the new holder, which keeps its
        // own reference.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.cell_ninety_nine_names,
            parent, false
        )
        return NinetyNineNamesAdapter.NinetyNineNamesViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return namesList.size
    }

    override fun onBindViewHolder(
        holder: NinetyNineNamesAdapter.NinetyNineNamesViewHolder,
        position: Int
    ) {
        val names = namesList[position]
        holder.bind(context, names)
        // Only position 0 gets the video card and share button; other rows hide the card because a
        // recycled view may still carry row 0's visible state.
        if (position == 0) {
            holder.itemView.findViewById<MaterialCardView>(R.id.webviewContainer).visibility =
                View.VISIBLE
            holder.itemView.findViewById<MaterialCardView>(R.id.webviewContainer)
                .setOnClickListener(object : android.view.View.OnClickListener {
                    override fun onClick(v: android.view.View?) {
                        val intent = Intent(context, YoutubeActivity::class.java)
                        intent.putExtra("mediaLink", "t1XF-lpSknc")
                        context.startActivity(intent)
                    }
                })

            holder.itemView.findViewById<MaterialButton>(R.id.namesShareButton)
                .setOnClickListener(object : android.view.View.OnClickListener {
                    override fun onClick(v: android.view.View?) {
                        val shareIntent = Intent()
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "Listen to the beautiful Names of Allah shared from the Muslim 365 app \n\nhttps://www.youtube.com/watch?v=t1XF-lpSknc&feature=youtu.be"
                        )
                        shareIntent.type = "text/plain"
                        val sharingIntent = Intent.createChooser(shareIntent, null)
                        context.startActivity(sharingIntent)
                    }
                })
        } else {
            holder.itemView.findViewById<MaterialCardView>(R.id.webviewContainer).visibility =
                View.GONE
        }
        // While audio plays, the row at previousImagePosition shows pause and every other row
        // shows play.
        if (mediaPlayer.isPlaying) {
            if (previousImagePosition == null || position != previousImagePosition) holder.itemView.findViewById<ImageView>(
                R.id.playAudio
            ).setImageResource(R.drawable.ic_baseline_play_circle_24)
            else holder.itemView.findViewById<ImageView>(R.id.playAudio)
                .setImageResource(R.drawable.ic_baseline_pause_circle_24)
        }
        // The listener captures this bind's position and is replaced on every bind.
        holder.itemView.findViewById<ImageView>(R.id.playAudio)
            .setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    playOrStopAudio(
                        holder.itemView.findViewById<ImageView>(R.id.playAudio),
                        position
                    )
                }
            })

    }

    private fun playOrStopAudio(audioImage: ImageView, position: Int) {
        // Clips are looked up by a one-based name: position 0 gives raw resource "a1", position 98
        // gives "a99"; getIdentifier returns 0 when no such resource exists.
        val number = position + 1
        val resID: Int = context.resources.getIdentifier(
            "a$number",
            "raw", context.packageName
        )


        // The previous row's icon is reset before this row is marked as playing.
        if (previousAudioImage != null) {
            previousAudioImage!!.setImageResource(R.drawable.ic_baseline_play_circle_24)
        }
        previousAudioImage = audioImage
        audioImage.setImageResource(R.drawable.ic_baseline_pause_circle_24)
        // Tapping the row that is playing stops it and shows play; tapping another row while audio
        // plays stops the current clip and starts the new one.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
            if (previousImagePosition != null && previousImagePosition == position) audioImage.setImageResource(
                R.drawable.ic_baseline_play_circle_24
            )
            else {
                // A stopped player cannot start again without preparing, so it is released and
                // rebuilt from the new clip.
                mediaPlayer.release()
                mediaPlayer = MediaPlayer.create(context, resID)
                mediaPlayer.start()
                previousImagePosition = position
            }
        } else {
            // When nothing is playing (idle, stopped or finished), the old player is released and
            // replaced before the clip starts.
            mediaPlayer.stop()
            mediaPlayer.release()
            mediaPlayer = MediaPlayer.create(context, resID)
            mediaPlayer.start()
            previousImagePosition = position
        }

        // When the clip ends, the tapped row's icon returns to play and the player is reset to
        // idle, while previousImagePosition still names the finished row.
        mediaPlayer.setOnCompletionListener {
            audioImage.setImageResource(R.drawable.ic_baseline_play_circle_24)
            mediaPlayer.stop();
            mediaPlayer.reset();
        }

    }

    /**
     * After release the player must not be used until playOrStopAudio replaces it.
     */
    fun screenClosed() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        mediaPlayer.release()
    }

    override fun onClick(v: View?) {
    }

    /**
     * Wraps a ViewDataBinding; bind sets the layout variable and runs pending bindings at once, so
     * the row shows its name before it is drawn rather than on the next frame.
     */
    class NinetyNineNamesViewHolder(private val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // Bind the name to the cell's views
        fun bind(context: Activity, ninetyNineNames: NinetyNineNames) {
            binding.setVariable(2, ninetyNineNames) // generated BR id of the layout variable
            binding.executePendingBindings()
        }

    }

    /**
     * Overwritten by each onCreateViewHolder call, so it only holds the most recently inflated
     * binding.
     */
    private lateinit var binding: ViewDataBinding

    private var namesAdapterTAG: String? = "NinetyNineNamesAdapter"
}
