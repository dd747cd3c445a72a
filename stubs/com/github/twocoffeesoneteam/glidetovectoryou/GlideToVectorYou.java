// Stands in for com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou (not served here):
// loads an image into its view by handing on to Glide.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideToVectorYou {

    private Context mContext;

    public static GlideToVectorYou init() {
        return new GlideToVectorYou();
    }

    public GlideToVectorYou with(Context context) {
        mContext = context;
        return this;
    }

    public void load(Uri uri, ImageView imageView) {
        Glide.with(mContext).load(uri).into(imageView);
    }
}
