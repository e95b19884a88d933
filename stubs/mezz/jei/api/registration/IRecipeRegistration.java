// Stand-in for the host (JEI): not the real class.
package mezz.jei.api.registration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IRecipeRegistration {
    void addItemStackInfo(ItemStack itemStack, Component... descriptionComponents);
}
