// Stand-in for Vault's Permission service.
package net.milkbowl.vault.permission;

public abstract class Permission
{
}
