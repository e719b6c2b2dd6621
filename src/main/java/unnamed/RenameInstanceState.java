/*
 * Renames the active license from the rename screen (state 26): the trimmed text of field 13 must
 * be non-empty and not used by any other stored license, and a non-default license may not take
 * "DIGIPASS+". A valid name is set on the active license and the settings are saved. Cancelling,
 * or a saved rename, leaves the state for the main menu; a rejected name shows the error screen
 * instead.
 */
package unnamed;

import com.cyvevex.dp4mobile.common.managers.FlowManager;
import com.cyvevex.dp4mobile.common.managers.SdkManager;
import com.cyvevex.dp4mobile.common.managers.SettingsManager;

import java.util.List;

/**
 * Renames the active license.
 */

public final class RenameInstanceState extends BaseState
{
    /**
     * Creates the state.
     * @param screen screen
     */

    public RenameInstanceState(final ScreenHost screen)
    {
        super(screen);
    }

    /**
     * Shows the rename screen.
     */

    @Override
    protected final void showFirstScreen()
    {
        screen.show(FlowHelper.renameScreen());
    }

    @Override
    public final void onEvent(final int event)
    {
        try
        {
            switch (screen.getState())
            {
            case 26:
                if (event != 0)
                {
                    String newName = screen.getField(13).trim();

                    if (CryptoUtil.isEmpty(newName))
                        throw new StepException("InstanceNameEmpty", FlowManager.getInstance().getTexts().getErrors().getError("InstanceNameEmpty").getMessage());

                    // Check that no other license uses the name
                    List<LicenseEntry> list = SettingsManager.getInstance().getLicenseStore().getEntries();
                    // The active license's own position is skipped, so keeping its current name is
                    // not a duplicate. For example, with entries [A, B] and B active, "B" passes
                    // but "A" fails. If indexOf gives -1, every entry is checked.
                    int index = list.indexOf(SdkManager.getInstance().getActiveLicense());
                    for (int i = 0; i < list.size(); i++)
                    {
                        // compareTo gives an exact, case-sensitive match, so "a" does not clash
                        // with "A".
                        if (i != index && list.get(i).getName().compareTo(newName) == 0)
                            throw new StepException("InstanceNameAlreadyUsed", FlowManager.getInstance().getTexts().getErrors().getError("InstanceNameAlreadyUsed").getMessage());
                    }

                    if (!SdkManager.getInstance().getActiveLicense().isDefault() && "DIGIPASS+".compareTo(newName) == 0)
                        throw new StepException("InstanceNameAlreadyUsed", FlowManager.getInstance().getTexts().getErrors().getError("InstanceNameAlreadyUsed").getMessage());
                    SdkManager.getInstance().getActiveLicense().setName(newName);
                    SettingsManager.getInstance().save();
                }
                // Reached both for event 0 and after a successful save; a thrown StepException
                // skips it.
                returnToList();
                break;
            }
        }
        catch (StepException se)
        {
            screen.show(FlowHelper.errorScreen(se));
        }
    }

    @Override
    protected final void onCancel()
    {
        returnToList();
    }

    private void returnToList()
    {
        exitState();
        SdkManager.getInstance().openMainMenu();
    }
}
