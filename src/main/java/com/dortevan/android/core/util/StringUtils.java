package com.dortevan.android.core.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringUtils
{
    /**
     * Shared instance; the comparator holds no state, so one instance serves all callers.
     */
    public static final CaseInsensitiveComparator CASE_INSENSITIVE_COMPARATOR = new CaseInsensitiveComparator();

    /**
     * Check if a string is null or empty.
     *
     * @param input The String to check
     *
     * @return True if the input is null or "", false otherwise
     */
    public static boolean isEmpty (String input)
    {
        return TextUtils.isEmpty(input);
    }

    public static boolean isNotEmpty (String input)
    {
        return !isEmpty(input);
    }

    /**
     * Checks if a string consists only of word characters (letters, numbers and underscores).
     *
     * @param string The string to check
     *
     * @return True if the string is not empty and contains no non-word characters, false otherwise.
     */
    public static boolean isAlphaNumeric (String string)
    {
        // A string containing any non-word character matches this pattern as a whole, so split
        // leaves only empty strings and returns length 0. Otherwise there is no match and the
        // input comes back as the single element. Example: "ab_1" gives 1, "a b" gives 0.
        return (isNotEmpty(string) && (string.split(".*\\W+.*").length == 1));
    }

    /**
     * Returns the empty String if the input is null, or the input otherwise.
     *
     * @param string The String to check
     *
     * @return The input if it is not null, "" otherwise.
     */
    public static String emptyIfNull (String string)
    {
        return string == null ? "" : string;
    }

    /**
     * Joins the string representation of a list of objects, with the given delimiter between them
     *
     * @param objects The list of objects to join
     * @param delimiter A string to insert between each object
     *
     * @return A string of the joined and converted objects
     */
    public static String join (Collection<?> objects, String delimiter)
    {
        String returnValue = "";

        if (objects != null)
        {
            StringBuilder buffer = new StringBuilder();

            Iterator<?> iterator = objects.iterator();

            while (iterator.hasNext())
            {
                // StringBuilder.append(Object) writes "null" for a null element, and a null
                // delimiter is written the same way. Example: [1, 2, 3] with ", " gives "1, 2, 3";
                // a null collection gives "".
                buffer.append(iterator.next());

                if (iterator.hasNext())
                {
                    buffer.append(delimiter);
                }
            }


            returnValue = buffer.toString();
        }

        return returnValue;
    }

    /**
     * Replaces all occurrences of the given substring within the StringBuilder with the passed in String.
     *
     * The {@link StringBuilder#replace(int, int, String)} method is preferred over this, only use this method
     * if you're going to be replacing several instances.
     *
     * @param builder The StringBuilder to search through
     * @param oldString The substring to replace
     * @param newString The string to replace it with
     */
    public static void replaceInBuilder (StringBuilder builder, String oldString, String newString)
    {
        // An empty oldString would match at every position, so it is rejected along with a null
        // builder or a null newString.
        if(null != builder && !StringUtils.isEmpty(oldString) && null != newString)
        {
            int startingIndex = 0;

            int indexOfOld = builder.indexOf(oldString, startingIndex);
            while(indexOfOld > -1)
            {
                builder.replace(indexOfOld, (indexOfOld + oldString.length()), newString);

                // Searching resumes after the inserted text, so a newString that contains
                // oldString is not matched again. Example: replacing "a" with "aa" in "a" gives
                // "aa" and stops.
                startingIndex = indexOfOld + newString.length();

                indexOfOld = builder.indexOf(oldString, startingIndex);
            }
        }
    }

    /**
     * Resets the given builder to the empty String {@literal ''}
     *
     * @param builderToReset The builder to reset
     */
    public static void resetStringBuilder (StringBuilder builderToReset)
    {
        if(null != builderToReset)
        {
            builderToReset.setLength(0);
        }
    }

    /**
     * Resets the given builder back to the given newString. This is equivalent to calling
     * {@link #resetStringBuilder(StringBuilder)} followed by {@link StringBuilder#append(String)} with the new string.
     *
     * @param builderToReset The builder to reset
     * @param newString The string to set the builder to. The builder will become equivalent to this string
     */
    public static void resetStringBuilder(StringBuilder builderToReset, String newString)
    {
        if(null != builderToReset)
        {
            resetStringBuilder(builderToReset);

            if(null != newString)
            {
                builderToReset.append(newString);
            }
        }
    }

    /**
     * Resets the given builder back to the given newString. This is equivalent to calling
     * {@link #resetStringBuilder(StringBuilder)} followed by {@link StringBuilder#append(String)} with the new String.
     *
     * @param builderToReset The builder to reset
     * @param builderWithResetString The string to set the builder to. The builder will become equivalent to this.
     *                               This will not empty or modify this builder in any way.
     */
    public static void resetStringBuilder(StringBuilder builderToReset, StringBuilder builderWithResetString)
    {
        if(null != builderToReset)
        {
            resetStringBuilder(builderToReset);

            if(null != builderWithResetString)
            {
                // The source builder is only read. If both arguments are the same instance, the
                // reset above has already emptied it, so the result is empty.
                builderToReset.append(builderWithResetString);
            }
        }
    }

    /**
     * Checks to see whether any of the given Strings contains another String, ignoring case
     *
     * @param strings A list of Strings to check
     * @param indexOfString The String to check for
     *
     * @return true if one of the strings contains the indexOfString
     */
    public static boolean caseInsensitiveContains(List<String> strings, String indexOfString)
    {
        return (caseInsensitiveIndexOf(strings, indexOfString) >= 0);
    }

    /**
     * Compares the given strings to see if any of them contain the index string. If so, return the first
     * index at which this occurred. If it didn't occur anywhere in the search string, return -1
     *
     * @param strings A list of strings to check for matches of the second string
     * @param indexOfString The string to search for in the strings
     *
     * @return The index of the string if it was found, -1 if not found.
     */
    public static int caseInsensitiveIndexOf(List<String> strings, String indexOfString)
    {
        int returnValue = -1;

        // A null or empty list, or an empty search string, gives -1 without scanning.
        if(CollectionUtils.isNotEmpty(strings) && isNotEmpty(indexOfString))
        {
            for(int i = 0; i < strings.size(); i++)
            {
                // The search string comes first and the list element second, so each element is
                // the text searched.
                if(caseInsensitiveIsMatch(indexOfString, strings.get(i)))
                {
                    returnValue = i;
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * Determines whether the given fullString contains the indexOfString in a non-case-sensitive comparison
     *
     * @param indexOfString The string to search for in the fullString
     * @param fullString The string in which to search for the indexOfString
     *
     * @return true if the fullString contains the indexOfString, false if not
     */
    public static boolean caseInsensitiveIsMatch(String indexOfString, String fullString)
    {
        boolean returnValue = false;

        // Two nulls count as a match; exactly one null never matches.
        if(indexOfString == null && fullString == null)
        {
            returnValue = true;
        }
        else if(indexOfString != null && fullString != null)
        {
            // Quoting makes regex metacharacters literal, so "a.b" does not match "axb".
            // CASE_INSENSITIVE without UNICODE_CASE folds only US-ASCII letters.
            String finalIndexOfString = Pattern.quote(indexOfString);
            Pattern stringPattern = Pattern.compile(finalIndexOfString, Pattern.CASE_INSENSITIVE);
            Matcher searchMatcher = stringPattern.matcher(fullString);
            returnValue = searchMatcher.find();
        }

        return returnValue;
    }

    /**
     * Comparator for ordering Strings in a case-insensitive order. Null strings are sorted after all others.
     */
    public static class CaseInsensitiveComparator implements Comparator<String>
    {
        @Override
        public int compare (String string1, String string2)
        {
            int returnValue = 0;

            // Nulls compare greater than any string, so they sort last.
            if(string1 == null && string2 == null)
            {
                returnValue = 0;
            }
            else if(string1 == null)
            {
                returnValue = 1;
            }
            else if(string2 == null)
            {
                returnValue = -1;
            }
            else
            {
                // toUpperCase uses the default locale, so the order of some letters depends on the
                // device locale.
                returnValue = string1.toUpperCase().compareTo(string2.toUpperCase());
            }

            return returnValue;
        }
    }
}
