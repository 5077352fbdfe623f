/*
 * Holds a language's name and code as two public, mutable strings.
 */
package com.translator.app.model;

public class Language
{
    public String name;

    public String code;

    public Language(String name, String code)
    {
        this.name = name;
        this.code = code;
    }
}
