/*
 * Empty marker interface that declares no methods.
 */
package kr.co.prilero.common.util;

public interface IQueryFunction {

}
