/*
 * Empty interface that declares no methods or constants.
 */
package radio;

public interface Callback {

}
