/*
 * Plain holder for one public boolean flag, defaulting to false.
 */
package app.account;

public class AccountFlags {

    public boolean orangeExist;

}
