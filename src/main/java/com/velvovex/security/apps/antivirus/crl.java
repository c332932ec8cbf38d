package com.velvovex.security.apps.antivirus;

/**
 * A JSON value: an object (cro), an array (cri), a primitive (crr: string, number or boolean) or
 * JsonNull. The accessors convert or throw when the value is of another kind.
 */
public abstract class crl {

    /** Is an array. */
    public boolean p() {
        return this instanceof cri;
    }

    /** Is an object. */
    public boolean q() {
        return this instanceof cro;
    }

    /** Is a primitive. */
    public boolean r() {
        return this instanceof crr;
    }

    /** Is the JSON null. */
    public boolean s() {
        return this instanceof JsonNull;
    }

    /** As an object. */
    public cro t() {
        if (q()) {
            return (cro) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    /** As an array. */
    public cri u() {
        if (p()) {
            return (cri) this;
        }
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    /** As a primitive. */
    public crr v() {
        if (r()) {
            return (crr) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    public cro getAsJsonObject() {
        return t();
    }

    /** As a string. */
    public String d() {
        return v().d();
    }

    public String getAsString() {
        return d();
    }

    /** As an int. */
    public int j() {
        return v().j();
    }

    public int getAsInt() {
        return j();
    }

    public long getAsLong() {
        return v().c().longValue();
    }

    /** As a boolean. */
    public boolean n() {
        return v().n();
    }

    /** Appends the JSON text of this value. */
    abstract void write(StringBuilder out);

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }
}
