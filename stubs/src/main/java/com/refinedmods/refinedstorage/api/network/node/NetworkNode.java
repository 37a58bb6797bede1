/* Stand-in for Refined Storage's NetworkNode: the logic part of a block in a network. */
package com.refinedmods.refinedstorage.api.network.node;

public abstract class NetworkNode {
}
