// Stand-in for React Native's storage package: its native modules are React Native's own and not rebuilt, so it adds none.
package unnamed;

public class StoragePackage extends BasePackage {
}
