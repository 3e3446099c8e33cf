/*
 * Empty marker interface; declares no methods for implementers.
 */
package zju.view;

public interface View {
}
