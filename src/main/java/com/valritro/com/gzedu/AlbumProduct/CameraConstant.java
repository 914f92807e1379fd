/*
 * Pixel size, 1280 by 960, that SaveBitmapToFile decodes chosen pictures to.
 */
package com.valritro.com.gzedu.AlbumProduct;

/**
 * 照相的参数
 */
public class CameraConstant {

    public static final int DefaultWidth = 1280;//默认宽度
    public static final int DefaultHeight = 960;//默认高度


}
