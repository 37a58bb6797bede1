/* Stand-in for AE2's IGridNode: a node of a grid, active when its grid is powered. */
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();

    boolean isActive();
}
