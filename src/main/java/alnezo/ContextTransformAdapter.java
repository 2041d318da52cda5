/*
 * Adapts PayloadCodec to the ByteTransform interface by keeping a Context and passing it, with
 * every argument of transform, to PayloadCodec.transform, whose result is returned unchanged.
 */
package alnezo;

import android.content.Context;

class ContextTransformAdapter implements ByteTransform {
    final FiltratorInitializer callback;
    final Context context;


    ContextTransformAdapter(FiltratorInitializer cb, Context cxt) {
        this.callback = cb;
        this.context = cxt;
    }


    @Override
    public byte[] transform(byte[] payload, boolean flag, String first, String second) {
        return PayloadCodec.transform(this.context, payload, flag, first, second);
    }
}
