/*
 * Declares an empty, final class with no members, so only its type name carries meaning.
 */
package com.evretro.mobile;

public final class EvretroApplication_ComponentTreeDeps {
}
