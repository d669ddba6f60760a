/*
 * Interface for looking up a LookupResult by a string key.
 */
package unnamed;

public interface ResourceLookup {
    LookupResult lookup(String key);
}
