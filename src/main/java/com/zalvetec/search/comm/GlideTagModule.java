/*
 * Glide configuration module that changes where Glide keeps its request on an ImageView.
 */
package com.zalvetec.search.comm;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.zalvetec.search.R;

public class GlideTagModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide then stores its request under this id, leaving the view's plain tag free for app
        // code.
        ImageViewTarget.setTagId(R.id.glide_tag_id);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
