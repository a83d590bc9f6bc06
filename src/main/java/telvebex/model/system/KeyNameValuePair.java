package telvebex.model.system;

import java.io.Serializable;

/*
 * Name 和 Value 的键值对
 */
public class KeyNameValuePair implements Cloneable, Serializable {

    /** Serial version */
    private static final long serialVersionUID = -6437800749411518984L;

    /**
     * Name is used without a null check in equals, and in toString when a value is set, so it
     * must not be null.
     */
    private final String name;
    private final String value;

    /**
     * Default Constructor taking a name and a value. The value may be null.
     *
     * @param name The name.
     * @param value The value.
     */
    public KeyNameValuePair(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Get a string representation of this pair.
     * @return A string representation.
     */
    @Override
    public String toString() {
        // don't call complex default formatting for a simple pair
        if (this.value == null) {
            // A null value prints the bare name with no "=", so a null value and an empty value
            // print differently.
            return name;
        }
        // Exact capacity: name, one "=" and the value, e.g. "a" and "bc" give 4.
        final int len = this.name.length() + 1 + this.value.length();
        StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name);
        buffer.append("=");
        buffer.append(this.value);
        return buffer.toString();
    }

    /**
     * Compare this pair with another object.
     *
     * @return true if the object is a pair with the same name and value.
     */
    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof KeyNameValuePair) {
            KeyNameValuePair that = (KeyNameValuePair) object;
            // Name is compared directly while value goes through the null-tolerant helper, since
            // only value may be null.
            return this.name.equals(that.name)
                && equals(this.value, that.value);
        } else {
            return false;
        }
    }

    /**
     * Get a hash code for this pair.
     *
     * @return A hash code.
     */
    @Override
    public int hashCode() {
        // Combines the two fields as (17*37 + name hash)*37 + value hash, with a null value
        // counting as 0.
        int hash = HASH_SEED;
        hash = hashCode(hash, this.name);
        hash = hashCode(hash, this.value);
        return hash;
    }

    /**
     * Both fields are final immutable strings, so the shallow copy from super.clone is enough.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Override default implementation to make method public
        return super.clone();
    }
    private static final int HASH_SEED = 17;
    private static final int HASH_OFFSET = 37;

    private static boolean equals(final Object obj1, final Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    private static int hashCode(final int seed, final Object obj) {
        return hashCode(seed, obj != null ? obj.hashCode() : 0);
    }

    private static int hashCode(final int seed, final int hashcode) {
        return seed * HASH_OFFSET + hashcode;
    }
}
