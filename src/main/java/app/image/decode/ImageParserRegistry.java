/*
 * Holds the inputs an image-decoding step needs in final fields: header parsers, a type registry,
 * a bitmap pool and a content resolver from the caller, plus an array pool.
 */
package app.image.decode;

import android.content.ContentResolver;

import bitmap.BitmapPool;
import com.bumptech.glide.load.ImageHeaderParser;
import pool.ArrayPool;

import java.util.List;

public class ImageParserRegistry {
  public static final ArrayPool DEFAULT_ARRAY_POOL = new ArrayPool(1);

  public final List<ImageHeaderParser> headerParsers;
  public final TypeRegistry typeRegistry;
  public final BitmapPool bitmapPool;
  public final ContentResolver contentResolver;
  /**
   * Not taken from the constructor, so every instance shares the single static pool.
   */
  public final ArrayPool arrayPool = DEFAULT_ARRAY_POOL;

  public ImageParserRegistry(List<ImageHeaderParser> headerParsers, TypeRegistry typeRegistry, BitmapPool bitmapPool, ContentResolver contentResolver) {
    this.typeRegistry = typeRegistry;
    this.bitmapPool = bitmapPool;
    this.contentResolver = contentResolver;
    this.headerParsers = headerParsers;
  }
}
