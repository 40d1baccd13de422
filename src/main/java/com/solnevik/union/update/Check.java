/*
 * Defines one method, check(), which returns true or false; what it tests is left to each
 * implementing class.
 */
package com.solnevik.union.update;

public interface Check {
    boolean check();
}
