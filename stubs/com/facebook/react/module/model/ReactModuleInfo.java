// Stand-in for React Native's ReactModuleInfo: the type only, as the project names it and reads nothing from it.
package com.facebook.react.module.model;

public class ReactModuleInfo {
}
