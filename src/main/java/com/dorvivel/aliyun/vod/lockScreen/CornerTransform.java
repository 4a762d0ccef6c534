/*
 * A Glide bitmap transformation that rounds image corners by passing every call, including the
 * cache-key and equality checks, to one RoundedCorners built with the given radius.
 */
package com.dorvivel.aliyun.vod.lockScreen;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.security.MessageDigest;

/**
 * 圆角图片，由Glide的RoundedCorners完成
 */
public class CornerTransform implements Transformation<Bitmap> {
  private final RoundedCorners mRoundedCorners;

  public CornerTransform(Context context, int radius) {
    mRoundedCorners = new RoundedCorners(radius);
  }

  @Override
  public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth,
      int outHeight) {
    return mRoundedCorners.transform(context, resource, outWidth, outHeight);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    mRoundedCorners.updateDiskCacheKey(messageDigest);
  }

  @Override
  public boolean equals(Object o) {
    // Two instances are equal when their RoundedCorners are, so Glide can match cached results of
    // the same radius; hashCode follows the same object to stay consistent with equals.
    return o instanceof CornerTransform && mRoundedCorners.equals(((CornerTransform) o).mRoundedCorners);
  }

  @Override
  public int hashCode() {
    return mRoundedCorners.hashCode();
  }
}
