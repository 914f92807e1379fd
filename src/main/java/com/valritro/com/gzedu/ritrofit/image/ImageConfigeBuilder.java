/*
 * Gathers optional Picasso request settings (target size, placeholder and error drawable
 * resources) through chained setters, then applies them to a RequestCreator in builer, which ends
 * by loading into the ImageView, so builer must come after the setters.
 */
package com.valritro.com.gzedu.ritrofit.image;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

public class ImageConfigeBuilder {
    public int loading = 0;
    public int error=0;
    int width;
    int height;
    public ImageConfigeBuilder(){}
    public void builer(RequestCreator creator, ImageView imageView) {
            if(creator == null){
                return;
            }
        // Width and height default to 0, so resize is skipped until size() gets a positive pair.
        if(width >0&& height>0){
            creator.resize(width, height);
        }
        if(loading >0){
            creator.placeholder(loading);
        }
        if(error>0){
            creator.error(error);
        }
        creator.into(imageView);
    }
    public ImageConfigeBuilder loading(int res){
        this.loading = res;
        return this;
    }
    public ImageConfigeBuilder error(int res) {
        this.error = res;
        return this;
    }
    public ImageConfigeBuilder size(int width,int height){
        if(width>0 && height>0){
            this.width=width;
            this.height = height;
        }
        return this;
    }
}
