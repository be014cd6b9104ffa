/* Stand-in for Minecraft's PacketCodecs: a string codec that refuses strings over its limit. */
package net.minecraft;

public final class class_9135 {
    private class_9135() {
    }

    public static class_9139<class_9129, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override
            public String decode(class_9129 buffer) {
                return check(buffer.method_19772());
            }

            @Override
            public void encode(class_9129 buffer, String value) {
                buffer.method_10814(check(value));
            }

            private String check(String value) {
                if (value.length() > maxLength) {
                    // Throws IllegalArgumentException in this stub, unlike Minecraft, which throws
                    // Netty's EncoderException or DecoderException.
                    throw new IllegalArgumentException("String too long (" + value.length() + " > " + maxLength + ")");
                }
                return value;
            }
        };
    }
}
