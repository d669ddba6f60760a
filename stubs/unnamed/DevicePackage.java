// Stand-in for React Native's device-info package: its native modules are React Native's own and not rebuilt, so it adds none.
package unnamed;

public class DevicePackage extends BasePackage {
}
