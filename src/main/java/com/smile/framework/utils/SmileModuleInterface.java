/*
 * Empty interface with no members; implementers take on no methods.
 */
package com.smile.framework.utils;

public interface SmileModuleInterface {

}
