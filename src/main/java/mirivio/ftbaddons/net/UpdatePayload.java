/*
 * Record that carries one JSON admin operation from client to server under the
 * ftbaddons:admin_update id.
 */
package mirivio.ftbaddons.net;

import mirivio.ftbaddons.FtbAddons;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client to server: one JSON admin operation. */
public record UpdatePayload(String json) implements class_8710 {

    public static final class_8710.class_9154<UpdatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(FtbAddons.MOD_ID, "admin_update"));

    /**
     * The string limit is 32767, far below the state payload's limit, which bounds the size of any
     * operation a client sends.
     */
    public static final class_9139<class_9129, UpdatePayload> CODEC =
            class_9139.method_56434(
                    class_9135.method_56364(32767), UpdatePayload::json,
                    UpdatePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
