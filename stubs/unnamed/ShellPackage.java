// Stand-in for React Native's main (shell) package, MainReactPackage: its native modules are React Native's own and not rebuilt, so it adds none.
package unnamed;

public class ShellPackage extends BasePackage {
}
