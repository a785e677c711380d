/*
 * Describes one catalog exercise: the muscles it works, the equipment it needs, up to three image
 * paths, and string resource ids for its name, description, steps and tips. The ids are turned
 * into text only when a getter is called, through the application context. The plain getters use
 * the device locale and the getEnglish... ones use US English. Step and tip resources are single
 * strings that are split into lines on read. Apart from the selected flag and the lazily loaded
 * name, every field is set only by the constructor.
 */
package app.data;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExerciseInfo
{

  private ExerciseCatalog.BodyPart primaryMuscle;
  private ExerciseCatalog.BodyPart secondaryMuscle;
  private ExerciseCatalog.BodyPart tertiaryMuscle;
  private ExerciseCatalog.Equipment primaryEquipment;
  private ExerciseCatalog.Equipment secondaryEquipment;
  /**
   * A value of 0 in descriptionRes, stepsRes or tipsRes means the text is absent, and the matching
   * getters return null; nameRes is resolved without such a check.
   */
  private int nameRes;
  private int descriptionRes;
  private int stepsRes;
  private int tipsRes;
  private String imagePath1;
  private String imagePath2;
  private String imagePath3;
  private boolean selected;
  /**
   * Filled on the first getCachedName call and then kept, so a later change of device language
   * does not refresh it.
   */
  private String cachedName;

  public ExerciseInfo(int nameId, int descriptionId, int stepsId, int tipsId, ExerciseCatalog.BodyPart primaryMuscle, ExerciseCatalog.BodyPart secondaryMuscle, ExerciseCatalog.BodyPart tertiaryMuscle,
      ExerciseCatalog.Equipment primaryEquipment, ExerciseCatalog.Equipment secondaryEquipment, String imagePath1, String imagePath2, String imagePath3, boolean selected)
  {
    this.nameRes = nameId;
    this.descriptionRes = descriptionId;
    this.stepsRes = stepsId;
    this.tipsRes = tipsId;

    this.primaryMuscle = primaryMuscle;
    this.secondaryMuscle = secondaryMuscle;
    this.tertiaryMuscle = tertiaryMuscle;
    this.primaryEquipment = primaryEquipment;
    this.secondaryEquipment = secondaryEquipment;
    this.imagePath1 = imagePath1;
    this.imagePath2 = imagePath2;
    this.imagePath3 = imagePath3;
    this.selected = selected;
  }

  /**
   * String.split drops trailing empty pieces, so "a\nb\n" gives {"a", "b"}, while a leading blank
   * line stays as an empty first entry. Null or empty text returns null. Text made only of
   * newlines splits to an empty array, so count stays 0 and null is returned there too.
   */
  private static String[] splitLines(String text)
  {
    if (TextUtils.isEmpty(text))
    {
      return null;
    }

    int count = 0;
    List<String> lines = new ArrayList<>();
    String[] split = text.split("\n");
    for (String s : split)
    {
      count++;
      lines.add(s);
    }

    if (count > 0)
    {
      return lines.toArray(new String[lines.size()]);
    }

    return null;
  }

  /**
   * Reads the resource in US English whatever the device language is. The result is used for the
   * getEnglish... methods.
   */
  private static String getEnglishString(int resourceId)
  {
    Resources defaultRes = App.getContext().getResources();
    Configuration defaultConfig = defaultRes.getConfiguration();
    DisplayMetrics defaultMetrics = defaultRes.getDisplayMetrics();

    Configuration localeConfig = new Configuration(defaultConfig);
    localeConfig.locale = Locale.US;
    Resources localeRes = new Resources(defaultRes.getAssets(), defaultMetrics, localeConfig);
    String result = localeRes.getString(resourceId);

    // Building the second Resources over the shared AssetManager can switch that manager to the US
    // locale, so the original configuration is applied again before returning; without this, later
    // lookups through the app's resources could come back in English.
    defaultRes.updateConfiguration(defaultConfig, defaultMetrics);
    return result;
  }

  public ExerciseCatalog.BodyPart getPrimaryMuscle()
  {
    return primaryMuscle;
  }

  public ExerciseCatalog.BodyPart getSecondaryMuscle()
  {
    return secondaryMuscle;
  }

  public ExerciseCatalog.BodyPart getTertiaryMuscle()
  {
    return tertiaryMuscle;
  }

  public String getDescription()
  {
    if (descriptionRes != 0)
    {
      return App.getContext().getResources().getString(descriptionRes);
    }
    return null;
  }

  public String getEnglishDescription()
  {
    if (descriptionRes != 0)
    {
      return getEnglishString(descriptionRes);
    }
    return null;
  }

  /**
   * Labels are joined with ", ", for example "label1, label2". The secondary label is added only
   * when a primary exists, so with no primary the body-only string is returned even if a secondary
   * is set.
   */
  public String getEquipmentText()
  {
    if (primaryEquipment != null)
    {
      String s = primaryEquipment.getLabel();
      if (secondaryEquipment != null)
      {
        s += ", " + secondaryEquipment.getLabel();
      }
      return s;
    }
    return App.getContext().getResources().getString(R.string.equBodyOnly);
  }

  public ExerciseCatalog.Equipment getPrimaryEquipment()
  {
    return primaryEquipment;
  }

  public ExerciseCatalog.Equipment getSecondaryEquipment()
  {
    return secondaryEquipment;
  }

  public boolean isSelected()
  {
    return selected;
  }

  /**
   * Skips null and empty lines. Never returns null; with no image paths the list is empty.
   */
  public List<String> getImagePaths()
  {
    List<String> result = new ArrayList<>();
    if (!TextUtils.isEmpty(imagePath1))
    {
      result.add(imagePath1);
    }
    if (!TextUtils.isEmpty(imagePath2))
    {
      result.add(imagePath2);
    }
    if (!TextUtils.isEmpty(imagePath3))
    {
      result.add(imagePath3);
    }
    return result;
  }

  public String getCachedName()
  {
    if (cachedName == null)
    {
      cachedName = App.getContext().getResources().getString(nameRes);
    }
    return cachedName;
  }

  /**
   * The primary muscle name and id getters give null and 0 respectively when no primary muscle is
   * set.
   */
  public String getPrimaryMuscleName()
  {
    if (primaryMuscle != null)
    {
      return primaryMuscle.getLabel();
    }
    return null;
  }

  public int getPrimaryMuscleId()
  {
    if (primaryMuscle != null)
    {
      return primaryMuscle.getValue();
    }
    return 0;
  }

  /**
   * Built the same way as getEquipmentText: the tertiary label only follows a present secondary
   * one, and null is returned when no secondary muscle is set.
   */
  public String getSecondaryMuscleName()
  {
    if (secondaryMuscle != null)
    {
      String s = secondaryMuscle.getLabel();
      if (tertiaryMuscle != null)
      {
        s += ", " + tertiaryMuscle.getLabel();
      }
      return s;
    }
    return null;
  }

  public String[] getStepLines()
  {
    if (stepsRes != 0)
    {
      return splitLines(App.getContext().getResources().getString(stepsRes));
    }
    return null;
  }

  /**
   * Same splitting as getStepLines but over the US English text, so the line count can differ from
   * the localized array when a translation uses a different number of lines.
   */
  public String[] getEnglishStepLines()
  {
    if (stepsRes != 0)
    {
      return splitLines(getEnglishString(stepsRes));
    }
    return null;
  }

  public String[] getTipLines()
  {
    if (tipsRes != 0)
    {
      return splitLines(App.getContext().getResources().getString(tipsRes));
    }
    return null;
  }

  public String[] getEnglishTipLines()
  {
    if (tipsRes != 0)
    {
      return splitLines(getEnglishString(tipsRes));
    }
    return null;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }
}
