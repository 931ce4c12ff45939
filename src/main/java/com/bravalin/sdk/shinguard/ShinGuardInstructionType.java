package com.bravalin.sdk.shinguard;

/**
 * The last bind instruction started by ShinGuardManager; picks which listener callback gets the result.
 */
public enum ShinGuardInstructionType {
    BINDING,
    UNBINDING
}
