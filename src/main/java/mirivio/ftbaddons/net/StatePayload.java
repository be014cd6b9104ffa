/*
 * Record that carries the admin-state JSON from server to client under the ftbaddons:admin_state
 * id.
 */
package mirivio.ftbaddons.net;

import mirivio.ftbaddons.FtbAddons;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server to client: one JSON admin-state blob. */
public record StatePayload(String json) implements class_8710 {

    public static final class_8710.class_9154<StatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(FtbAddons.MOD_ID, "admin_state"));

    /**
     * Encodes the json string with a length limit of 1 << 20, which is 1,048,576, and decodes it
     * back through the record constructor.
     */
    public static final class_9139<class_9129, StatePayload> CODEC =
            class_9139.method_56434(
                    class_9135.method_56364(1 << 20), StatePayload::json,
                    StatePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
