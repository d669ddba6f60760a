// Stand-in for React Native's push package: its native modules are React Native's own and not rebuilt, so it adds none.
package unnamed;

public class PushPackage extends BasePackage {
}
