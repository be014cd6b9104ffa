/* Stand-in for Fabric Loader's EnvType. */
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
