/*
 * Holds one global integer flag, hashTagHyperLinkDisabled, which starts at zero.
 */
package com.galvotro.polls.surveys;

public class Constants {

    public static int hashTagHyperLinkDisabled = 0;

}
