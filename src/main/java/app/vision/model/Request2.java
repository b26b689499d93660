/*
 * Holds a qh_2 header and two zu values, inputs and outputs; the class builds instances only for
 * DEFAULT_INSTANCE and in k, whose modes yield a byte flag, d's result, a fresh instance, a
 * RequestBuilder or the default.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.jk_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.qh_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.ru;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wd_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.wv;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zu;

public final class Request2 extends ru<Request2, RequestBuilder> implements wv {

  private int bitField;

  static final Request2 DEFAULT_INSTANCE = new Request2();

  static {
      // Static initializers run in order, so DEFAULT_INSTANCE is set before g receives it.
      g(Request2.class, DEFAULT_INSTANCE);
  }

  private qh_2 header;

  /**
   * Inputs and outputs each get their own w() call per instance, the default included.
   */
  private zu inputs = w();

  private zu outputs = w();

  private Request2() {
  }

  @Override
  protected final Object k(int mode, Object unusedArg1, Object unusedArg2) {
    // Modes are numbered from 1.
    switch (mode - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        // Besides the strings, this array passes jk_2.class and wd_2.class to d.
        Object[] infoArr = new Object[]{
                "",
                "",
                "",
                jk_2.class,
                "",
                wd_2.class
        };
        return d(DEFAULT_INSTANCE, "",
                infoArr);
      case 3:
        return new Request2();
      case 4:
        return new RequestBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }
}
