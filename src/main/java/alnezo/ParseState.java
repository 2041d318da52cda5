/*
 * Four named states a parser can be in; no data or behaviour.
 */
package alnezo;

enum ParseState {
    NORMAL, COMMENT, ESCAPE, ESC_CRNL
}
