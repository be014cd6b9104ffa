/* Stand-in for Minecraft's PacketCodec: writes a value to a buffer and reads it back. */
package net.minecraft;

import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** A codec of a one-field value: the field is taken out to encode and wrapped again on decode. */
    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec, Function<C, T1> from, Function<T1, C> to) {
        return new class_9139<>() {
            @Override
            public C decode(B buffer) {
                return to.apply(codec.decode(buffer));
            }

            @Override
            public void encode(B buffer, C value) {
                codec.encode(buffer, from.apply(value));
            }
        };
    }
}
