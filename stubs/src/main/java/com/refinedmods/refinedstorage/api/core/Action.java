/* Stand-in for Refined Storage's Action: whether an operation only simulates or really executes. */
package com.refinedmods.refinedstorage.api.core;

public enum Action {
    SIMULATE,
    EXECUTE
}
