/*
 * Declares populating a view and looking up a label or key by integer id.
 */
package app.kinship;

public interface CategoryProvider {
    void populate();
    String labelOf(int id);
    String keyOf(int id);
}
