package alnezo;

/**
 * Empty placeholder class.
 */
class EmptyHolderOne {

}
