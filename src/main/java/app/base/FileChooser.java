/*
 * Shows a modal dialog for picking a location under external storage. Mode 0 loads an existing
 * file, mode 1 names a file to save, and mode 2 selects a folder. showAt canonicalizes the start
 * folder, lists it through listEntries and builds the dialog with createBuilder. Tapping a folder
 * moves currentPath into it, while tapping a file keeps the folder and stores the file's name in
 * selectedName; either way refreshList rebuilds the shared items list in place. OK joins
 * currentPath and the chosen name (just currentPath in mode 2) and hands the result to the
 * FileChosenListener.
 */
package app.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatix.gymace.pro.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileChooser
{
    /**
     * The dialog titles show the modes: 0 is load, 1 is save, 2 is folder select.
     */
    private int mode = 1;
    private String rootPath = "";
    /**
     * Set before showing. It fills the name box, comes back whenever a folder entry is tapped, and
     * replaces an empty name when saving.
     */
    public String defaultName = "";
    private String selectedName = "";
    /**
     * The canonical folder on screen. It stays empty until the first showAt, so show starts at
     * rootPath the first time and at the last visited folder afterward.
     */
    private String currentPath = "";

    private Context context;
    private List<String> items = null;
    private FileChosenListener listener = null;
    private ArrayAdapter<String> adapter = null;
    private TextView pathView;
    private TextView titleView;
    private EditText nameEdit;

    public FileChooser(Context context, int mode, FileChosenListener listener)
    {
        this.mode = mode;
        this.context = context;
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.listener = listener;

        try
        {
            // Canonical form matters because listEntries hides ".." by comparing this string with
            // the canonical currentPath, so both sides must be in the same form for the root to
            // match.
            rootPath = new File(rootPath).getCanonicalPath();
        } catch (IOException e)
        {
            // keep the absolute path
        }
    }

    /**
     * titleView, pathView and nameEdit are recreated for each dialog, so these fields always refer
     * to the most recently built one.
     */
    private AlertDialog.Builder createBuilder(String path, List<String> aItems,
                                              DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        titleView = new TextView(context);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                             ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mode == 0) titleView.setText(R.string.Load);
        if (mode == 1) titleView.setText(R.string.Save);
        if (mode == 2) titleView.setText("Folder Select:");
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
        titleView.setTextColor(context.getResources().getColor(android.R.color.white));

        LinearLayout cl = new LinearLayout(context);
        cl.setOrientation(LinearLayout.VERTICAL);
        cl.addView(titleView);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(0, 12, 0, 0);
        pathView = new TextView(context);
        pathView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
        pathView.setTextColor(context.getResources().getColor(android.R.color.white));
        pathView.setGravity(Gravity.CENTER_VERTICAL);

        pathView.setText(path);
        ll.addView(pathView);

        if (mode == 0 || mode == 1)
        {
            nameEdit = new EditText(context);
            nameEdit.setText(defaultName);
            int textColor = nameEdit.getCurrentTextColor();
            // In load mode the name box is read-only. Its color is read before disabling and set
            // again afterward, so the disabled box keeps the enabled text color.
            if (mode == 0)
            {
                nameEdit.setEnabled(false);
                nameEdit.setTextColor(textColor);
            } else {
                nameEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
            ll.addView(nameEdit);
        }

        builder.setView(ll);
        builder.setCustomTitle(cl);
        // The adapter holds aItems itself, so refreshList can clear and refill that list and then
        // only notify the adapter.
        adapter = createAdapter(aItems);
        // -1 leaves no row checked at first.
        builder.setSingleChoiceItems(adapter, -1, onClickListener);
        // The dialog cannot be dismissed by back or outside taps; it closes only through OK or
        // Cancel.
        builder.setCancelable(false);
        return builder;
    }

    private ArrayAdapter<String> createAdapter(List<String> items)
    {
        return new ArrayAdapter<String>(context, R.layout.item_spinner, android.R.id.text1,
                                        items)
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                return super.getView(position, convertView, parent);
            }
        };
    }

    private List<String> listEntries(String path)
    {
        List<String> result = new ArrayList<String>();
        try
        {
            File currentFile = new File(path);
            // Compares against currentPath rather than path. Both callers pass currentPath (showAt
            // sets it just before), so the two are the same.
            if (! currentPath.equals(rootPath))
            {
                result.add("..");
            }

            if (! currentFile.exists() || ! currentFile.isDirectory())
            {
                return result;
            }

            // listFiles returns null when a folder cannot be read. The exception that follows is
            // swallowed by the catch below, and whatever was gathered, such as "..", is still
            // sorted and returned.
            for (File file : currentFile.listFiles())
            {
                String name;
                if (file.isDirectory())
                {
                    // The trailing slash marks a folder, and the click handler strips it before
                    // building the path.
                    name = file.getName() + "/";
                    result.add(name);
                } else {
                    if (mode == 1 || mode == 0)
                    {
                        if (file.getName().toLowerCase().endsWith(".db"))
                        {
                            name = file.getName();
                            result.add(name);
                        }
                    }
                }
            }
        }
        catch (Exception e) {}

        // String.compareTo is case-sensitive, so e.g. "Zeta/" sorts before "alpha.db".
        Collections.sort(result, new Comparator<String>()
        {
            @Override
            public int compare(String lhs, String rhs)
            {
                return lhs.compareTo(rhs);
            }
        });

        return result;
    }

    private void refreshList()
    {
        items.clear();
        items.addAll(listEntries(currentPath));
        pathView.setText(currentPath);
        adapter.notifyDataSetChanged();
        // After a folder tap selectedName is back to defaultName, so the box shows that; after a
        // file tap it shows the file's name.
        if (mode == 1 || mode == 0) nameEdit.setText(selectedName);

    }

    public void show()
    {
        String initialPath = currentPath.equals("") ? rootPath : currentPath;
        showAt(initialPath);
    }

    public void showAt(String path)
    {
        File folder = new File(path);
        // A start path that is missing or not a folder falls back to rootPath. If canonicalizing
        // then fails, no dialog is shown.
        if (! folder.exists() || ! folder.isDirectory())
        {
            path = rootPath;
        }

        try
        {
            path = new File(path).getCanonicalPath();
        } catch (IOException e)
        {
            return;
        }

        currentPath = path;
        class ItemClickListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                String old = currentPath;
                AlertDialog ad = (AlertDialog) dialog;
                // Reads the label from the dialog's own adapter, which holds the current items
                // after refreshList.
                String itemName = "" + ad.getListView().getAdapter().getItem(item);
                if (itemName.charAt(itemName.length() - 1) == '/')
                {
                    itemName = itemName.substring(0, itemName.length() - 1);
                }

                if (itemName.equals(".."))
                {
                    // Canonical paths have no trailing slash, so cutting at the last slash goes up
                    // one level, e.g. /storage/emulated/0/Download becomes /storage/emulated/0.
                    currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
                } else {
                    currentPath += "/" + itemName;
                }

                // Each tap resets the name to defaultName. With no default, OK is disabled until a
                // file is tapped, except in folder mode, which confirms the current folder.
                selectedName = defaultName;
                if (mode != 2 && TextUtils.isEmpty(selectedName))
                {
                    ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(! TextUtils.isEmpty(
                            selectedName));
                }

                // The new path is tested here. If it is a regular file, the folder is restored
                // from old, the file becomes the selected name and OK is enabled. If it is a
                // folder, the new path stays and the list reloads for it.
                File selectedFile = new File(currentPath);
                if (selectedFile.isFile())
                {
                    currentPath = old;
                    selectedName = itemName;
                    ad.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
                refreshList();
            }
        }

        items = listEntries(path);

        AlertDialog.Builder dialogBuilder =
                createBuilder(path, items, new ItemClickListener());

        dialogBuilder.setPositiveButton(R.string.OkButtonText,
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which)
                                            {
                                                if (listener == null)
                                                {
                                                    return;
                                                }

                                                if (mode == 0 || mode == 1)
                                                {
                                                    // The text in the box is used rather than the tapped
                                                    // name, so typing in save mode picks a new file
                                                    // name.
                                                    selectedName = "" + nameEdit.getText();
                                                    if (mode == 1)
                                                    {
                                                        // Save mode: an empty name falls back to defaultName
                                                        // as is. Any other name gets ".db" added unless it
                                                        // already ends with it in any case, e.g. "legs"
                                                        // becomes "legs.db" while "Legs.DB" stays unchanged.
                                                        if (TextUtils.isEmpty(selectedName))
                                                        {
                                                            selectedName = defaultName;
                                                        } else if (! selectedName.toLowerCase().endsWith(".db"))
                                                        {
                                                            selectedName += ".db";
                                                        }
                                                    }
                                                    listener.onFileChosen(
                                                            currentPath + "/" + selectedName);
                                                } else {
                                                    listener.onFileChosen(
                                                            currentPath);
                                                }
                                            }
                                        }).setNegativeButton(R.string.CancelButtonText, null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // Load mode starts with OK disabled, and only a file tap enables it.
                if (mode == 0)
                {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
                            false);
                }
            }
        });

        dialog.show();
    }

    public interface FileChosenListener
    {
        void onFileChosen(String chosenFile);
    }
}
