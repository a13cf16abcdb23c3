/*
 * Declares an empty class with no members.
 */
package telnolia.tv.utils;

public  class CountryRollnDice
{
}
