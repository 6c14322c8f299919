/*
 * The debug switch and exception log under the name TaxReturnWebService uses: ErrorLogger's.
 */
package com.fentafen.AtHome_1040EZ;

public class Globals extends ErrorLogger {
}
