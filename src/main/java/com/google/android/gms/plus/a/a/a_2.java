package com.google.android.gms.plus.a.a;

import com.google.android.gms.common.data.Freezable;

/**
 * Freezable lets an entry be turned into a stable copy with freeze(). Parameterised on itself,
 * freeze() returns a_2.
 */
public interface a_2 extends Freezable<a_2> {
    /**
     * The nested types use raw Freezable, so their freeze() returns Object. d_2 is the exception.
     */
    public static interface a_3 extends Freezable {
    }

    public static interface b_2 extends Freezable {
        public static interface a_3 extends Freezable {
        }

        public static interface b_3 extends Freezable {
        }
    }

    public static interface c_2 extends Freezable {
    }

    /**
     * Typed on itself, freeze() returns d_2 directly.
     */
    public static interface d_2 extends Freezable<d_2> {
        String e();

        String f();
    }

    public static interface e extends Freezable {
    }

    public static interface f extends Freezable {
    }

    public static interface g extends Freezable {
    }

    String e();

    boolean f();

    int g();

    boolean h();

    String i();

    d_2 j();

    boolean k();

    int l();

    boolean m();
}
