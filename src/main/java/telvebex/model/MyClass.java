/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package telvebex.model;

public class MyClass
{
}
