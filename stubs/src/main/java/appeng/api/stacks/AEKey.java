/* Stand-in for AE2's AEKey: the identity of a storable resource, without an amount. */
package appeng.api.stacks;

public abstract class AEKey {
}
