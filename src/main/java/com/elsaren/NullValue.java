package com.elsaren;

// class that represents a null Value
// supports equality check that acts like Builtin NULL pointers
final class NullValue
{
    @Override
    public final boolean equals(Object o)
    {
        // Equal to itself or to a null reference, like a NULL pointer.
        return (o == this) || (o == null);
    }

    @Override
    public final String toString() { return "null"; }
}
