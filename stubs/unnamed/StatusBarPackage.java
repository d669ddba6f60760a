// Stand-in for React Native's status bar package: its native modules are React Native's own and not rebuilt, so it adds none.
package unnamed;

public class StatusBarPackage extends BasePackage {
}
