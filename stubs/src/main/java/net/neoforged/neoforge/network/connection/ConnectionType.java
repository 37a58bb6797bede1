/* Stand-in for NeoForge's ConnectionType: the kind of connection a buffer is read for. */
package net.neoforged.neoforge.network.connection;

public enum ConnectionType {
    NEOFORGE
}
