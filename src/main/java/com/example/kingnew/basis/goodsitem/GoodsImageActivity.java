/*
 * Loads one image through Glide into a full-screen view and closes on a tap. The image is loaded
 * only when "isByUrl" is true; otherwise the view shows whatever the layout gives it.
 */
package com.example.kingnew.basis.goodsitem;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.util.picture.PictureUtils;

/**
 * Shows one image full screen. Extras: "isByUrl" with "imageUrl" (a stored path or a full URL),
 * "isPortrait" (a customer portrait: its placeholder), "edit" (false: view only). A tap closes it.
 */
public class GoodsImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_image);
        ImageView imageView = findViewById(R.id.goods_image_iv);
        if (getIntent().getBooleanExtra("isByUrl", false)) {
            // PictureUtils turns the stored path into a loadable address before Glide gets it.
            // Portraits get the default customer picture as placeholder; other images pass 0.
            Glide.with(this).load(PictureUtils.getImageUrl(getIntent().getStringExtra("imageUrl")))
                    .placeholder(getIntent().getBooleanExtra("isPortrait", false) ? R.drawable.im_customer_default : 0)
                    .into(imageView);
        }
        // Any tap on the image finishes the screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
