package alnezo;

/**
 * Empty placeholder class.
 */
class EmptyHolderTwo {

}
