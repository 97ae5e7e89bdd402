package h.a;

import app.model.Option;

/**
 * Getters for the fields of a stored Receipt: title, option, code, category and note.
 */
public interface p0 {
    String t();

    Option r();

    String g();

    String m();

    String n();
}
