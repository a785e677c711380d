/*
 * Builds, the first time the class is initialized, a static SparseArray that maps the keys 10, 20
 * and so on up to 2380 to ExerciseInfo rows. Each row names string resources, BodyPart and
 * Equipment constants, image file names and a flag. The rows reference the nested BodyPart and
 * Equipment enums, so building the table initializes both of them, while MeasurementType
 * initializes only when something uses it. MeasurementType and BodyPart translate between
 * constants and stable ints through getValue and fromValue, and Equipment exposes only a label.
 * Apart from BMI, every label is read through App.getContext(), so that context has to be ready
 * before any of these types is first touched.
 */
package app.data;

import android.util.SparseArray;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

/**
 * Holds the built-in exercise table and the enums it uses. Everything here is static and is built
 * when the class is first initialized, so the first access pays for building every row and every
 * label.
 */
public class ExerciseCatalog {

    /**
     * Building this array constructs every ExerciseInfo row, and the BodyPart and Equipment
     * constants named in those rows force both enums to initialize. Every one of their labels
     * calls App.getContext().getResources().getString, so the first touch of ExerciseCatalog must come
     * after App.getContext() can answer that call. If any of those calls throws, the class fails to
     * initialize with an ExceptionInInitializerError. Every later use in the same process then
     * fails with NoClassDefFoundError instead of retrying.
     */
    public static final SparseArray<ExerciseInfo> exercises = new SparseArray<ExerciseInfo>() {
        {
            // Each row passes, in order: four string resource ids, three BodyPart slots, two
            // Equipment slots, three image file names, then a boolean. The string resource names
            // repeat the key padded to five digits; key 440 uses ex00440_1…, ex00440_2… and so on.
            put(10, new ExerciseInfo(R.string.ex00010_1BenchPress, R.string.ex00010_2Description, R.string.ex00010_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, null, Equipment.Barbell, Equipment.Bench, "bench-press-small-1.jpg", "bench-press-small-2.jpg", null, false));
            // SparseArray.put keeps its keys sorted by binary search. The rows are put in
            // ascending key order, so each new key lands at the end. A key put a second time would
            // silently replace the earlier row instead of adding another one, so a new row needs a
            // key no other row uses.
            put(20, new ExerciseInfo(R.string.ex00020_1TatePress, R.string.ex00020_2Description, R.string.ex00020_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Dumbbell, null, "tate-press-small-1.jpg", "tate-press-small-2.jpg", null, false));
            // Rows such as this one pass null in both Equipment slots. A null first Equipment slot
            // is therefore a normal value, not only the second.
            put(30, new ExerciseInfo(R.string.ex00030_1StaticNeckFlexionAndExtension, R.string.ex00030_2Description, R.string.ex00030_3Steps, 0, BodyPart.Shoulders, null, null, null, null, "static-neck-flexion-and-extension-small-1.jpg", "static-neck-flexion-and-extension-small-2.jpg", null, false));
            // Key 40 is the first row with a real resource in the fourth id slot; keys 10 to 30
            // pass 0 there. Android never hands out 0 as a resource id, so code that resolves this
            // slot has to test for 0 first, because getString(0) throws
            // Resources.NotFoundException.
            put(40, new ExerciseInfo(R.string.ex00040_1StaticNeckSideFlexion, R.string.ex00040_2Description, R.string.ex00040_3Steps, R.string.ex00040_4Tips, BodyPart.Shoulders, null, null, null, null, "static-neck-side-flexion-small-1.jpg", "static-neck-side-flexion-small-2.jpg", null, false));
            // Key 50 is the first row using Equipment.Machine. Here Triceps fills the second
            // BodyPart slot and the third is null, so code listing body parts should skip null
            // slots rather than assume a fixed count.
            put(50, new ExerciseInfo(R.string.ex00050_1SeatedShoulderPressMachine, R.string.ex00050_2Description, R.string.ex00050_3Steps, R.string.ex00050_4Tips, BodyPart.Shoulders, BodyPart.Triceps, null, Equipment.Machine, null, "seated-shoulder-press-machine-small-1.jpg", "seated-shoulder-press-machine-small-2.jpg", null, false));
            // Key 60 lists the same body parts as key 50, Shoulders and Triceps, and differs only
            // in its first Equipment slot, Barbell against Machine. A filter on body part alone
            // cannot tell these rows apart.
            put(60, new ExerciseInfo(R.string.ex00060_1SeatedMilitaryPress, R.string.ex00060_2Description, R.string.ex00060_3Steps, R.string.ex00060_4Tips, BodyPart.Shoulders, BodyPart.Triceps, null, Equipment.Barbell, null, "seated-military-press-small-1.jpg", "seated-military-press-small-2.jpg", null, false));
            // Key 70 names one body part and one piece of equipment, so four of its five enum
            // slots are null. Calling getLabel on any of those null slots would throw
            // NullPointerException.
            put(70, new ExerciseInfo(R.string.ex00070_1ShoulderShrugs, R.string.ex00070_2Description, R.string.ex00070_3Steps, R.string.ex00070_4Tips, BodyPart.Shoulders, null, null, Equipment.Dumbbell, null, "shoulder-shrugs-small-1.jpg", "shoulder-shrugs-small-2.jpg", null, false));
            put(80, new ExerciseInfo(R.string.ex00080_1ArnoldPress, R.string.ex00080_2Description, R.string.ex00080_3Steps, R.string.ex00080_4Tips, BodyPart.Shoulders, BodyPart.Triceps, null, Equipment.Dumbbell, null, "arnold-press-small-1.jpg", "arnold-press-small-2.jpg", null, false));
            // Key 90 is the first row to fill all three BodyPart slots, here with Shoulders, Chest
            // and Forearm, so any display of body parts must make room for up to three entries.
            put(90, new ExerciseInfo(R.string.ex00090_1FrontBarbellRaises, R.string.ex00090_2Description, R.string.ex00090_3Steps, R.string.ex00090_4Tips, BodyPart.Shoulders, BodyPart.Chest, BodyPart.Forearm, Equipment.Barbell, null, "front-barbell-raises-small-1.jpg", "front-barbell-raises-small-2.jpg", null, false));
            // Key 100 is the first row using Equipment.Cable.
            put(100, new ExerciseInfo(R.string.ex00100_1FrontCableRaises, R.string.ex00100_2Description, R.string.ex00100_3Steps, R.string.ex00100_4Tips, BodyPart.Shoulders, BodyPart.Forearm, null, Equipment.Cable, null, "front-cable-raises-small-1.jpg", "front-cable-raises-small-2.jpg", null, false));
            put(110, new ExerciseInfo(R.string.ex00110_1CableShoulderShrugs, R.string.ex00110_2Description, R.string.ex00110_3Steps, R.string.ex00110_4Tips, BodyPart.Shoulders, null, null, Equipment.Cable, null, "cable-shoulder-shrugs-small-1.jpg", "cable-shoulder-shrugs-small-2.jpg", null, false));
            // Key 120 lists the same body parts as key 90, in the same order: Shoulders, Chest and
            // Forearm. Only the equipment differs, Dumbbell here and Barbell there.
            put(120, new ExerciseInfo(R.string.ex00120_1FrontRaises, R.string.ex00120_2Description, R.string.ex00120_3Steps, R.string.ex00120_4Tips, BodyPart.Shoulders, BodyPart.Chest, BodyPart.Forearm, Equipment.Dumbbell, null, "front-raises-small-1.jpg", "front-raises-small-2.jpg", null, false));
            put(130, new ExerciseInfo(R.string.ex00130_1SeatedBarbellShoulderPress, R.string.ex00130_2Description, R.string.ex00130_3Steps, R.string.ex00130_4Tips, BodyPart.Shoulders, BodyPart.Chest, BodyPart.Triceps, Equipment.Barbell, null, "seated-barbell-shoulder-press-small-1.jpg", "seated-barbell-shoulder-press-small-2.jpg", null, false));
            // Key 140 goes back to 0 in the fourth id slot after keys 40 to 130 all supplied a
            // resource there. Whether a row has that resource changes from row to row and cannot
            // be inferred from a range of keys.
            put(140, new ExerciseInfo(R.string.ex00140_1DumbbellShoulderPress, R.string.ex00140_2Description, R.string.ex00140_3Steps, 0, BodyPart.Shoulders, BodyPart.Triceps, null, Equipment.Dumbbell, null, "dumbbell-shoulder-press-small-1.jpg", "dumbbell-shoulder-press-small-2.jpg", null, false));
            // Key 150 is the first row using Equipment.SmithMachine. Keys 150 to 180 all list
            // Shoulders, Biceps and Back and differ only in the first Equipment slot:
            // SmithMachine, Barbell, Cable and Dumbbell in turn.
            put(150, new ExerciseInfo(R.string.ex00150_1SmithMachineUprightRow, R.string.ex00150_2Description, R.string.ex00150_3Steps, R.string.ex00150_4Tips, BodyPart.Shoulders, BodyPart.Biceps, BodyPart.Back, Equipment.SmithMachine, null, "smith-machine-upright-row-small-1.jpg", "smith-machine-upright-row-small-2.jpg", null, false));
            put(160, new ExerciseInfo(R.string.ex00160_1UprightBarbellRows, R.string.ex00160_2Description, R.string.ex00160_3Steps, R.string.ex00160_4Tips, BodyPart.Shoulders, BodyPart.Biceps, BodyPart.Back, Equipment.Barbell, null, "upright-barbell-rows-small-1.jpg", "upright-barbell-rows-small-2.jpg", null, false));
            put(170, new ExerciseInfo(R.string.ex00170_1UprightCableRow, R.string.ex00170_2Description, R.string.ex00170_3Steps, R.string.ex00170_4Tips, BodyPart.Shoulders, BodyPart.Biceps, BodyPart.Back, Equipment.Cable, null, "upright-cable-row-small-1.jpg", "upright-cable-row-small-2.jpg", null, false));
            put(180, new ExerciseInfo(R.string.ex00180_1DumbbellUprightRows, R.string.ex00180_2Description, R.string.ex00180_3Steps, R.string.ex00180_4Tips, BodyPart.Shoulders, BodyPart.Biceps, BodyPart.Back, Equipment.Dumbbell, null, "dumbbell-upright-rows-small-1.jpg", "dumbbell-upright-rows-small-2.jpg", null, false));
            put(190, new ExerciseInfo(R.string.ex00190_1BentOverLateralCableRaises, R.string.ex00190_2Description, R.string.ex00190_3Steps, R.string.ex00190_4Tips, BodyPart.Shoulders, BodyPart.Back, null, Equipment.Cable, null, "bent-over-lateral-cable-raises-small-1.jpg", "bent-over-lateral-cable-raises-small-2.jpg", null, false));
            put(200, new ExerciseInfo(R.string.ex00200_1LateralDumbbellRaises, R.string.ex00200_2Description, R.string.ex00200_3Steps, R.string.ex00200_4Tips, BodyPart.Shoulders, BodyPart.Forearm, null, Equipment.Dumbbell, null, "lateral-dumbbell-raises-small-1.jpg", "lateral-dumbbell-raises-small-2.jpg", null, false));
            // Key 210 is the first row with ExerciseBall, and it puts it in the first Equipment
            // slot. Key 960 puts ExerciseBall in the second slot, so a filter on this equipment
            // has to check both slots.
            put(210, new ExerciseInfo(R.string.ex00210_1BallWallCircles, R.string.ex00210_2Description, R.string.ex00210_3Steps, R.string.ex00210_4Tips, BodyPart.Shoulders, BodyPart.Biceps, BodyPart.Triceps, Equipment.ExerciseBall, null, "ball-wall-circles-small-1.jpg", "ball-wall-circles-small-2.jpg", null, false));
            // Key 220 is the first row with Equipment.Band. Later Band rows include keys 450, 510,
            // 920, 1900 and 2160.
            put(220, new ExerciseInfo(R.string.ex00220_1BackFlysWithExerciseBand, R.string.ex00220_2Description, R.string.ex00220_3Steps, R.string.ex00220_4Tips, BodyPart.Shoulders, BodyPart.Back, BodyPart.Triceps, Equipment.Band, null, "back-flys-with-exercise-band-small-1.jpg", "back-flys-with-exercise-band-small-2.jpg", null, false));
            // Key 230 is the first row whose first BodyPart is Abs, and like key 30 it passes null
            // in both Equipment slots.
            put(230, new ExerciseInfo(R.string.ex00230_1FlatBenchLegRaises, R.string.ex00230_2Description, R.string.ex00230_3Steps, R.string.ex00230_4Tips, BodyPart.Abs, null, null, null, null, "flat-bench-leg-raises-small-1.jpg", "flat-bench-leg-raises-small-2.jpg", null, false));
            // Key 240 is the first row led by Back, yet key 250 goes back to Shoulders. Rows are
            // therefore not grouped by their first body part, and a screen listing one body part
            // has to filter the whole table rather than take a run of consecutive keys.
            put(240, new ExerciseInfo(R.string.ex00240_1SmithMachineRearDeltoidRow, R.string.ex00240_2Description, R.string.ex00240_3Steps, R.string.ex00240_4Tips, BodyPart.Back, BodyPart.Biceps, BodyPart.Shoulders, Equipment.SmithMachine, null, "smith-machine-rear-deltoid-row-small-1.jpg", "smith-machine-rear-deltoid-row-small-2.jpg", null, false));
            // Key 250 puts Bench in the second Equipment slot, as key 10 does, with Dumbbell in
            // the first.
            put(250, new ExerciseInfo(R.string.ex00250_1LyingRearLateralRaise, R.string.ex00250_2Description, R.string.ex00250_3Steps, 0, BodyPart.Shoulders, null, null, Equipment.Dumbbell, Equipment.Bench, "lying-rear-lateral-raise-small-1.jpg", "lying-rear-lateral-raise-small-2.jpg", null, false));
            put(260, new ExerciseInfo(R.string.ex00260_1RearDeltoidRowDumbbell, R.string.ex00260_2Description, R.string.ex00260_3Steps, R.string.ex00260_4Tips, BodyPart.Back, BodyPart.Biceps, null, Equipment.Dumbbell, null, "rear-deltoid-row-dumbbell-small-1.jpg", "rear-deltoid-row-dumbbell-small-2.jpg", null, false));
            // Keys 260 and 270 both list Back and Biceps. Only their equipment tells them apart:
            // Dumbbell for 260, Cable for 270.
            put(270, new ExerciseInfo(R.string.ex00270_1SeatedCableRows, R.string.ex00270_2Description, R.string.ex00270_3Steps, R.string.ex00270_4Tips, BodyPart.Back, BodyPart.Biceps, null, Equipment.Cable, null, "seated-cable-rows-small-1.jpg", "seated-cable-rows-small-2.jpg", null, false));
            put(280, new ExerciseInfo(R.string.ex00280_1ReverseGripsBentOverBarbellRows, R.string.ex00280_2Description, R.string.ex00280_3Steps, R.string.ex00280_4Tips, BodyPart.Back, BodyPart.Biceps, null, Equipment.Barbell, null, "reverse-grips-bent-over-barbell-rows-small-1.jpg", "reverse-grips-bent-over-barbell-rows-small-2.jpg", null, false));
            put(290, new ExerciseInfo(R.string.ex00290_1StationaryAbdominalDrawIn, R.string.ex00290_2Description, R.string.ex00290_3Steps, R.string.ex00290_4Tips, BodyPart.Abs, null, null, null, null, "stationary-abdominal-draw-in-small-1.jpg", "stationary-abdominal-draw-in-small-2.jpg", null, false));
            put(300, new ExerciseInfo(R.string.ex00300_1RearDeltoidRowBarbell, R.string.ex00300_2Description, R.string.ex00300_3Steps, 0, BodyPart.Shoulders, BodyPart.Biceps, null, Equipment.Barbell, null, "rear-deltoid-row-barbell-small-1.jpg", "rear-deltoid-row-barbell-small-2.jpg", null, false));
            // Key 310 pairs Machine with Back, Biceps and Shoulders, the same three body parts, in
            // the same order, that key 240 pairs with SmithMachine.
            put(310, new ExerciseInfo(R.string.ex00310_1TBarRows, R.string.ex00310_2Description, R.string.ex00310_3Steps, R.string.ex00310_4Tips, BodyPart.Back, BodyPart.Biceps, BodyPart.Shoulders, Equipment.Machine, null, "t-bar-rows-small-1.jpg", "t-bar-rows-small-2.jpg", null, false));
            // Key 320 has Shoulders as its only body part, as keys 70, 110 and 430 do. The four
            // rows differ in equipment: Barbell here, Dumbbell for 70, Cable for 110 and
            // SmithMachine for 430.
            put(320, new ExerciseInfo(R.string.ex00320_1BarbellShrugs, R.string.ex00320_2Description, R.string.ex00320_3Steps, R.string.ex00320_4Tips, BodyPart.Shoulders, null, null, Equipment.Barbell, null, "barbell-shrugs-small-1.jpg", "barbell-shrugs-small-2.jpg", null, false));
            put(330, new ExerciseInfo(R.string.ex00330_1InclineShoulderPressDumbbell, R.string.ex00330_2Description, R.string.ex00330_3Steps, 0, BodyPart.Shoulders, null, null, Equipment.Dumbbell, null, "incline-shoulder-press-dumbbell-small-1.jpg", "incline-shoulder-press-dumbbell-small-2.jpg", null, false));
            put(340, new ExerciseInfo(R.string.ex00340_1BentOverRearDeltoidRaiseWithHeadOnBench, R.string.ex00340_2Description, R.string.ex00340_3Steps, R.string.ex00340_4Tips, BodyPart.Shoulders, null, null, Equipment.Dumbbell, null, "bent-over-rear-deltoid-raise-with-head-on-bench-small-1.jpg", "bent-over-rear-deltoid-raise-with-head-on-bench-small-2.jpg", null, false));
            put(350, new ExerciseInfo(R.string.ex00350_1FrontDumbbellRaise, R.string.ex00350_2Description, R.string.ex00350_3Steps, 0, BodyPart.Shoulders, null, null, Equipment.Dumbbell, null, "front-dumbbell-raise-small-1.jpg", "front-dumbbell-raise-small-2.jpg", null, false));
            put(360, new ExerciseInfo(R.string.ex00360_1InternalCableRotation, R.string.ex00360_2Description, R.string.ex00360_3Steps, R.string.ex00360_4Tips, BodyPart.Shoulders, BodyPart.Biceps, null, Equipment.Cable, null, "internal-cable-rotation-small-1.jpg", "internal-cable-rotation-small-2.jpg", null, false));
            put(370, new ExerciseInfo(R.string.ex00370_1SeatedRearLateralCableRaise, R.string.ex00370_2Description, R.string.ex00370_3Steps, 0, BodyPart.Shoulders, null, null, Equipment.Cable, null, "seated-rear-lateral-cable-raise-small-1.jpg", "seated-rear-lateral-cable-raise-small-2.jpg", null, false));
            // Only this row and key 1160 pass a third image name. Every other row passes null in
            // that slot, so code showing images must stop at the first null.
            put(380, new ExerciseInfo(R.string.ex00380_1CubanDumbbellPress, R.string.ex00380_2Description, R.string.ex00380_3Steps, R.string.ex00380_4Tips, BodyPart.Shoulders, BodyPart.Back, null, Equipment.Dumbbell, null, "cuban-dumbbell-press-small-1.jpg", "cuban-dumbbell-press-small-2.jpg", "cuban-dumbbell-press-small-3.jpg", false));
            // Key 390, like key 250, pairs Dumbbell with Bench for Shoulders alone.
            put(390, new ExerciseInfo(R.string.ex00390_1LyingOneArmRearLateralRaise, R.string.ex00390_2Description, R.string.ex00390_3Steps, R.string.ex00390_4Tips, BodyPart.Shoulders, null, null, Equipment.Dumbbell, Equipment.Bench, "lying-one-arm-rear-lateral-raise-small-1.jpg", "lying-one-arm-rear-lateral-raise-small-2.jpg", null, false));
            put(400, new ExerciseInfo(R.string.ex00400_1OneArmDumbbellShoulderPress, R.string.ex00400_2Description, R.string.ex00400_3Steps, 0, BodyPart.Shoulders, BodyPart.Biceps, BodyPart.Triceps, Equipment.Dumbbell, null, "one-arm-dumbbell-shoulder-press-small-1.jpg", "one-arm-dumbbell-shoulder-press-small-2.jpg", null, false));
            put(410, new ExerciseInfo(R.string.ex00410_1OneArmUprightRow, R.string.ex00410_2Description, R.string.ex00410_3Steps, 0, BodyPart.Shoulders, null, null, Equipment.Dumbbell, null, "one-arm-upright-row-small-1.jpg", "one-arm-upright-row-small-2.jpg", null, false));
            put(420, new ExerciseInfo(R.string.ex00420_1DumbbellRaise, R.string.ex00420_2Description, R.string.ex00420_3Steps, 0, BodyPart.Shoulders, BodyPart.Biceps, null, Equipment.Dumbbell, null, "dumbbell-raise-small-1.jpg", "dumbbell-raise-small-2.jpg", null, false));
            put(430, new ExerciseInfo(R.string.ex00430_1SmithMachineShoulderShrugs, R.string.ex00430_2Description, R.string.ex00430_3Steps, 0, BodyPart.Shoulders, null, null, Equipment.SmithMachine, null, "smith-machine-shoulder-shrugs-small-1.jpg", "smith-machine-shoulder-shrugs-small-2.jpg", null, false));
            // Every multiple of 10 from 10 to 2380 is present, so the table as built holds 238
            // rows and keyAt(i) equals 10 * (i + 1). Key 440, for example, sits at index 43.
            // get(445) returns null, because 445 is not a key.
            put(440, new ExerciseInfo(R.string.ex00440_1InclineBenchPress, R.string.ex00440_2Description, R.string.ex00440_3Steps, R.string.ex00440_4Tips, BodyPart.Chest, BodyPart.Triceps, null, Equipment.Barbell, Equipment.Bench, "incline-bench-press-small-1.jpg", "incline-bench-press-small-2.jpg", null, false));
            // Key 450 combines Band in the first Equipment slot with Bench in the second.
            put(450, new ExerciseInfo(R.string.ex00450_1InclineBenchPressWithBands, R.string.ex00450_2Description, R.string.ex00450_3Steps, 0, BodyPart.Chest, BodyPart.Biceps, null, Equipment.Band, Equipment.Bench, "incline-bench-press-with-bands-small-1.jpg", "incline-bench-press-with-bands-small-2.jpg", null, false));
            // Keys 460 and 470 share Chest, Back and Triceps with Bench in the second slot. They
            // differ only in the first Equipment slot, Barbell against Dumbbell.
            put(460, new ExerciseInfo(R.string.ex00460_1BentArmPullover, R.string.ex00460_2Description, R.string.ex00460_3Steps, 0, BodyPart.Chest, BodyPart.Back, BodyPart.Triceps, Equipment.Barbell, Equipment.Bench, "bent-arm-pullover-small-1.jpg", "bent-arm-pullover-small-2.jpg", null, false));
            put(470, new ExerciseInfo(R.string.ex00470_1DumbbellBentArmPullover, R.string.ex00470_2Description, R.string.ex00470_3Steps, 0, BodyPart.Chest, BodyPart.Back, BodyPart.Triceps, Equipment.Dumbbell, Equipment.Bench, "dumbbell-bent-arm-pullover-small-1.jpg", "dumbbell-bent-arm-pullover-small-2.jpg", null, false));
            put(480, new ExerciseInfo(R.string.ex00480_1ButterflyMachine, R.string.ex00480_2Description, R.string.ex00480_3Steps, 0, BodyPart.Chest, null, null, Equipment.Machine, null, "butterfly-machine-small-1.jpg", "butterfly-machine-small-2.jpg", null, false));
            put(490, new ExerciseInfo(R.string.ex00490_1CableCrossover, R.string.ex00490_2Description, R.string.ex00490_3Steps, 0, BodyPart.Chest, BodyPart.Shoulders, null, Equipment.Cable, null, "cable-crossover-small-1.jpg", "cable-crossover-small-2.jpg", null, false));
            put(500, new ExerciseInfo(R.string.ex00500_1CloseGripBarbellBenchPress, R.string.ex00500_2Description, R.string.ex00500_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Barbell, null, "close-grip-barbell-bench-press-small-1.jpg", "close-grip-barbell-bench-press-small-2.jpg", null, false));
            put(510, new ExerciseInfo(R.string.ex00510_1CrossoverWithBands, R.string.ex00510_2Description, R.string.ex00510_3Steps, R.string.ex00510_4Tips, BodyPart.Chest, BodyPart.Biceps, BodyPart.Shoulders, Equipment.Band, null, "crossover-with-bands-small-1.jpg", "crossover-with-bands-small-2.jpg", null, false));
            // Keys 520 and 530 follow the same pattern. Both list Chest, Triceps and Shoulders
            // with Bench second, and they differ in Barbell against Dumbbell.
            put(520, new ExerciseInfo(R.string.ex00520_1DeclineBarbellBenchPress, R.string.ex00520_2Description, R.string.ex00520_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Barbell, Equipment.Bench, "decline-barbell-bench-press-small-1.jpg", "decline-barbell-bench-press-small-2.jpg", null, false));
            put(530, new ExerciseInfo(R.string.ex00530_1DeclineDumbbellBenchPress, R.string.ex00530_2Description, R.string.ex00530_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Dumbbell, Equipment.Bench, "decline-dumbbell-bench-press-small-1.jpg", "decline-dumbbell-bench-press-small-2.jpg", null, false));
            put(540, new ExerciseInfo(R.string.ex00540_1DeclineDumbbellFlys, R.string.ex00540_2Description, R.string.ex00540_3Steps, 0, BodyPart.Chest, BodyPart.Shoulders, null, Equipment.Dumbbell, null, "decline-dumbbell-flys-small-1.jpg", "decline-dumbbell-flys-small-2.jpg", null, false));
            // Key 550 fills all three BodyPart slots but leaves both Equipment slots null. How
            // many equipment slots a row fills says nothing about how many body parts it lists.
            put(550, new ExerciseInfo(R.string.ex00550_1ChestDips, R.string.ex00550_2Description, R.string.ex00550_3Steps, R.string.ex00550_4Tips, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, null, null, "chest-dips-small-1.jpg", "chest-dips-small-2.jpg", null, false));
            put(560, new ExerciseInfo(R.string.ex00560_1BenchPressDumbbell, R.string.ex00560_2Description, R.string.ex00560_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Dumbbell, Equipment.Bench, "bench-press-dumbbell-small-1.jpg", "bench-press-dumbbell-small-2.jpg", null, false));
            put(570, new ExerciseInfo(R.string.ex00570_1DumbbellFlys, R.string.ex00570_2Description, R.string.ex00570_3Steps, R.string.ex00570_4Tips, BodyPart.Chest, BodyPart.Shoulders, BodyPart.Triceps, Equipment.Dumbbell, Equipment.Bench, "dumbbell-flys-small-1.jpg", "dumbbell-flys-small-2.jpg", null, false));
            put(580, new ExerciseInfo(R.string.ex00580_1FlatBenchCableFlys, R.string.ex00580_2Description, R.string.ex00580_3Steps, R.string.ex00580_4Tips, BodyPart.Chest, BodyPart.Shoulders, null, Equipment.Cable, Equipment.Bench, "flat-bench-cable-flys-small-1.jpg", "flat-bench-cable-flys-small-2.jpg", null, false));
            put(590, new ExerciseInfo(R.string.ex00590_1BarbellFrontRaiseAndPullover, R.string.ex00590_2Description, R.string.ex00590_3Steps, 0, BodyPart.Chest, BodyPart.Shoulders, BodyPart.Triceps, Equipment.Barbell, Equipment.Bench, "barbell-front-raise-and-pullover-small-1.jpg", "barbell-front-raise-and-pullover-small-2.jpg", null, false));
            put(600, new ExerciseInfo(R.string.ex00600_1HammerGripInclineBenchPress, R.string.ex00600_2Description, R.string.ex00600_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Dumbbell, Equipment.Bench, "hammer-grip-incline-bench-press-small-1.jpg", "hammer-grip-incline-bench-press-small-2.jpg", null, false));
            // Key 610 lists Biceps and Forearm after Chest, and pairs Cable with Bench.
            put(610, new ExerciseInfo(R.string.ex00610_1InclineCableFlys, R.string.ex00610_2Description, R.string.ex00610_3Steps, 0, BodyPart.Chest, BodyPart.Biceps, BodyPart.Forearm, Equipment.Cable, Equipment.Bench, "incline-cable-flys-small-1.jpg", "incline-cable-flys-small-2.jpg", null, false));
            put(620, new ExerciseInfo(R.string.ex00620_1DumbbellInclineBenchPress, R.string.ex00620_2Description, R.string.ex00620_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Dumbbell, Equipment.Bench, "dumbbell-incline-bench-press-small-1.jpg", "dumbbell-incline-bench-press-small-2.jpg", null, false));
            put(630, new ExerciseInfo(R.string.ex00630_1InclineDumbbellFlys, R.string.ex00630_2Description, R.string.ex00630_3Steps, R.string.ex00630_4Tips, BodyPart.Chest, BodyPart.Shoulders, null, Equipment.Dumbbell, Equipment.Bench, "incline-dumbbell-flys-small-1.jpg", "incline-dumbbell-flys-small-2.jpg", null, false));
            put(640, new ExerciseInfo(R.string.ex00640_1WideGripDeclineBarbellPullover, R.string.ex00640_2Description, R.string.ex00640_3Steps, R.string.ex00640_4Tips, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Barbell, Equipment.Bench, "wide-grip-decline-barbell-pullover-small-1.jpg", "wide-grip-decline-barbell-pullover-small-2.jpg", null, false));
            // Keys 650, 820 and 830 all pair Machine with Chest, Triceps and Shoulders. They
            // differ only in resources and image names.
            put(650, new ExerciseInfo(R.string.ex00650_1MachineBenchPress, R.string.ex00650_2Description, R.string.ex00650_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Machine, null, "machine-bench-press-small-1.jpg", "machine-bench-press-small-2.jpg", null, false));
            put(660, new ExerciseInfo(R.string.ex00660_1BarbellNeckPress, R.string.ex00660_2Description, R.string.ex00660_3Steps, 0, BodyPart.Chest, BodyPart.Biceps, null, Equipment.Barbell, Equipment.Bench, "barbell-neck-press-small-1.jpg", "barbell-neck-press-small-2.jpg", null, false));
            put(670, new ExerciseInfo(R.string.ex00670_1OneArmBenchPress, R.string.ex00670_2Description, R.string.ex00670_3Steps, R.string.ex00670_4Tips, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Dumbbell, Equipment.Bench, "one-arm-bench-press-small-1.jpg", "one-arm-bench-press-small-2.jpg", null, false));
            put(680, new ExerciseInfo(R.string.ex00680_1BosuBallPushUp, R.string.ex00680_2Description, R.string.ex00680_3Steps, R.string.ex00680_4Tips, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.ExerciseBall, null, "bosu-ball-push-up-small-1.jpg", "bosu-ball-push-up-small-2.jpg", null, false));
            put(690, new ExerciseInfo(R.string.ex00690_1OneArmBarbellFloorPress, R.string.ex00690_2Description, R.string.ex00690_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, null, Equipment.Barbell, null, "one-arm-barbell-floor-press-small-1.jpg", "one-arm-barbell-floor-press-small-2.jpg", null, false));
            put(700, new ExerciseInfo(R.string.ex00700_1OneArmFlatBenchFlys, R.string.ex00700_2Description, R.string.ex00700_3Steps, 0, BodyPart.Chest, null, null, Equipment.Dumbbell, Equipment.Bench, "one-arm-flat-bench-flys-small-1.jpg", "one-arm-flat-bench-flys-small-2.jpg", null, false));
            // Image file names do not follow the resource names. Here the resource reads
            // OneArmBiasedPushUp while the images begin with one-armed-biased-push-up, so a new
            // row must copy the exact file names rather than build them from the resource name.
            put(710, new ExerciseInfo(R.string.ex00710_1OneArmBiasedPushUp, R.string.ex00710_2Description, R.string.ex00710_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.ExerciseBall, null, "one-armed-biased-push-up-small-1.jpg", "one-armed-biased-push-up-small-2.jpg", null, false));
            // Key 720 also uses image names longer than its resource name; they end in
            // -versions-small-1 and -versions-small-2.
            put(720, new ExerciseInfo(R.string.ex00720_1PushUpsCloseAndWideHand, R.string.ex00720_2Description, R.string.ex00720_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, null, null, "push-ups-close-and-wide-hand-versions-small-1.jpg", "push-ups-close-and-wide-hand-versions-small-2.jpg", null, false));
            // Key 730 puts Bench in the first Equipment slot and leaves the second null, so Bench
            // can appear in either slot across the table.
            put(730, new ExerciseInfo(R.string.ex00730_1PushUpsWithFeetElevated, R.string.ex00730_2Description, R.string.ex00730_3Steps, 0, BodyPart.Chest, BodyPart.Shoulders, BodyPart.Triceps, Equipment.Bench, null, "push-ups-with-feet-elevated-small-1.jpg", "push-ups-with-feet-elevated-small-2.jpg", null, false));
            put(740, new ExerciseInfo(R.string.ex00740_1PushUpsWithFeetOnExerciseBall, R.string.ex00740_2Description, R.string.ex00740_3Steps, 0, BodyPart.Chest, BodyPart.Shoulders, BodyPart.Triceps, Equipment.ExerciseBall, null, "push-ups-with-feet-on-exercise-ball-small-1.jpg", "push-ups-with-feet-on-exercise-ball-small-2.jpg", null, false));
            // Keys 720 and 750 both list Chest, Triceps and Shoulders with no equipment. Nothing
            // but their resources and image names separates them.
            put(750, new ExerciseInfo(R.string.ex00750_1PushUps, R.string.ex00750_2Description, R.string.ex00750_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, null, null, "push-ups-small-1.jpg", "push-ups-small-2.jpg", null, false));
            // Keys 760 and 790 are the two rows that pair SmithMachine with Bench. Every other
            // SmithMachine row leaves the second Equipment slot null.
            put(760, new ExerciseInfo(R.string.ex00760_1SmithMachineBenchPress, R.string.ex00760_2Description, R.string.ex00760_3Steps, R.string.ex00760_4Tips, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.SmithMachine, Equipment.Bench, "smith-machine-bench-press-small-1.jpg", "smith-machine-bench-press-small-2.jpg", null, false));
            put(770, new ExerciseInfo(R.string.ex00770_1StraightArmDumbbellPullover, R.string.ex00770_2Description, R.string.ex00770_3Steps, 0, BodyPart.Chest, BodyPart.Back, BodyPart.Shoulders, Equipment.Dumbbell, Equipment.Bench, "straight-arm-dumbbell-pullover-small-1.jpg", "straight-arm-dumbbell-pullover-small-2.jpg", null, false));
            put(780, new ExerciseInfo(R.string.ex00780_1InclineDumbbellPress, R.string.ex00780_2Description, R.string.ex00780_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Dumbbell, Equipment.Bench, "incline-dumbbell-press-small-1.jpg", "incline-dumbbell-press-small-2.jpg", null, false));
            put(790, new ExerciseInfo(R.string.ex00790_1SmithMachineInclineBenchPress, R.string.ex00790_2Description, R.string.ex00790_3Steps, R.string.ex00790_4Tips, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.SmithMachine, Equipment.Bench, "smith-machine-incline-bench-press-small-1.jpg", "smith-machine-incline-bench-press-small-2.jpg", null, false));
            put(800, new ExerciseInfo(R.string.ex00800_1WideGripBenchPress, R.string.ex00800_2Description, R.string.ex00800_3Steps, R.string.ex00800_4Tips, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Barbell, Equipment.Bench, "wide-grip-bench-press-small-1.jpg", "wide-grip-bench-press-small-2.jpg", null, false));
            put(810, new ExerciseInfo(R.string.ex00810_1WideGripDeclineBenchPress, R.string.ex00810_2Description, R.string.ex00810_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Barbell, Equipment.Bench, "wide-grip-decline-bench-press-small-1.jpg", "wide-grip-decline-bench-press-small-2.jpg", null, false));
            put(820, new ExerciseInfo(R.string.ex00820_1InclineChestPress, R.string.ex00820_2Description, R.string.ex00820_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Machine, null, "incline-chest-press-small-1.jpg", "incline-chest-press-small-2.jpg", null, false));
            put(830, new ExerciseInfo(R.string.ex00830_1DeclineChestPress, R.string.ex00830_2Description, R.string.ex00830_3Steps, 0, BodyPart.Chest, BodyPart.Triceps, BodyPart.Shoulders, Equipment.Machine, null, "decline-chest-press-small-1.jpg", "decline-chest-press-small-2.jpg", null, false));
            // Key 840 lists Abs as its third body part. Abs does not always come first, so a
            // lookup by body part has to check every slot.
            put(840, new ExerciseInfo(R.string.ex00840_1BodyRow, R.string.ex00840_2Description, R.string.ex00840_3Steps, 0, BodyPart.Back, BodyPart.Chest, BodyPart.Abs, null, null, "body-row-small-1.jpg", "body-row-small-2.jpg", null, false));
            // Keys 850 to 890 are all led by Back and pass null in both Equipment slots. An
            // equipment filter that requires a non-null slot therefore excludes all five.
            put(850, new ExerciseInfo(R.string.ex00850_1PullUps, R.string.ex00850_2Description, R.string.ex00850_3Steps, R.string.ex00850_4Tips, BodyPart.Back, BodyPart.Biceps, null, null, null, "pull-ups-small-1.jpg", "pull-ups-small-2.jpg", null, false));
            put(860, new ExerciseInfo(R.string.ex00860_1GirondaSternumChins, R.string.ex00860_2Description, R.string.ex00860_3Steps, R.string.ex00860_4Tips, BodyPart.Back, BodyPart.Biceps, null, null, null, "gironda-sternum-chins-small-1.jpg", "gironda-sternum-chins-small-2.jpg", null, false));
            put(870, new ExerciseInfo(R.string.ex00870_1ChinUps, R.string.ex00870_2Description, R.string.ex00870_3Steps, R.string.ex00870_4Tips, BodyPart.Back, BodyPart.Biceps, null, null, null, "chin-ups-small-1.jpg", "chin-ups-small-2.jpg", null, false));
            put(880, new ExerciseInfo(R.string.ex00880_1NarrowParallelGripChinUps, R.string.ex00880_2Description, R.string.ex00880_3Steps, R.string.ex00880_4Tips, BodyPart.Back, BodyPart.Shoulders, BodyPart.Biceps, null, null, "narrow-parallel-grip-chin-ups-small-1.jpg", "narrow-parallel-grip-chin-ups-small-2.jpg", null, false));
            put(890, new ExerciseInfo(R.string.ex00890_1WideGripChinUps, R.string.ex00890_2Description, R.string.ex00890_3Steps, R.string.ex00890_4Tips, BodyPart.Back, BodyPart.Biceps, null, null, null, "wide-grip-chin-up-small-1.jpg", "wide-grip-chin-up-small-2.jpg", null, false));
            // Keys 900 to 950 all use Cable except 920, which uses Band.
            put(900, new ExerciseInfo(R.string.ex00900_1StraightArmPushDown, R.string.ex00900_2Description, R.string.ex00900_3Steps, 0, BodyPart.Back, BodyPart.Triceps, null, Equipment.Cable, null, "straight-arm-push-down-small-1.jpg", "straight-arm-push-down-small-2.jpg", null, false));
            put(910, new ExerciseInfo(R.string.ex00910_1UnderhandPullDowns, R.string.ex00910_2Description, R.string.ex00910_3Steps, 0, BodyPart.Back, BodyPart.Biceps, null, Equipment.Cable, null, "underhand-pull-downs-small-1.jpg", "underhand-pull-downs-small-2.jpg", null, false));
            put(920, new ExerciseInfo(R.string.ex00920_1UprightBandRows, R.string.ex00920_2Description, R.string.ex00920_3Steps, 0, BodyPart.Back, BodyPart.Shoulders, BodyPart.Triceps, Equipment.Band, null, "upright-band-rows-small-1.jpg", "upright-band-rows-small-2.jpg", null, false));
            put(930, new ExerciseInfo(R.string.ex00930_1OverhandPullDowns, R.string.ex00930_2Description, R.string.ex00930_3Steps, 0, BodyPart.Back, BodyPart.Biceps, null, Equipment.Cable, null, "underhand-pull-down-small-1.jpg", "underhand-pull-down-small-2.jpg", null, false));
            put(940, new ExerciseInfo(R.string.ex00940_1VBarPullDowns, R.string.ex00940_2Description, R.string.ex00940_3Steps, 0, BodyPart.Back, BodyPart.Biceps, null, Equipment.Cable, null, "v-bar-pull-down-small-1.jpg", "v-bar-pull-down-small-2.jpg", null, false));
            put(950, new ExerciseInfo(R.string.ex00950_1WideGripLatPullDowns, R.string.ex00950_2Description, R.string.ex00950_3Steps, R.string.ex00950_4Tips, BodyPart.Back, BodyPart.Biceps, null, Equipment.Cable, null, "wide-grip-lat-pull-down-small-1.jpg", "wide-grip-lat-pull-down-small-2.jpg", null, false));
            // The rows that fill the second Equipment slot put Bench there, but key 960 puts
            // ExerciseBall there, after Dumbbell in the first slot.
            put(960, new ExerciseInfo(R.string.ex00960_1PulloverOnStabilityBallWithWeight, R.string.ex00960_2Description, R.string.ex00960_3Steps, 0, BodyPart.Shoulders, BodyPart.Back, null, Equipment.Dumbbell, Equipment.ExerciseBall, "pullover-on-stability-ball-with-weight-small-1.jpg", "pullover-on-stability-ball-with-weight-small-2.jpg", null, false));
            // Key 970 lists Calves and Thighs after Back. Keys 980, 1040 and 1130 carry the same
            // three body parts in the same order.
            put(970, new ExerciseInfo(R.string.ex00970_1BarbellDeadLifts, R.string.ex00970_2Description, R.string.ex00970_3Steps, R.string.ex00970_4Tips, BodyPart.Back, BodyPart.Calves, BodyPart.Thighs, Equipment.Barbell, null, "barbell-dead-lifts-small-1.jpg", "barbell-dead-lifts-small-2.jpg", null, false));
            put(980, new ExerciseInfo(R.string.ex00980_1SmithMachineDeadLifts, R.string.ex00980_2Description, R.string.ex00980_3Steps, 0, BodyPart.Back, BodyPart.Calves, BodyPart.Thighs, Equipment.SmithMachine, null, "smith-machine-dead-lifts-small-1.jpg", "smith-machine-dead-lifts-small-2.jpg", null, false));
            // Keys 990 and 1000 share Back and Thighs and differ in equipment, Barbell against
            // SmithMachine.
            put(990, new ExerciseInfo(R.string.ex00990_1BarbellGoodMornings, R.string.ex00990_2Description, R.string.ex00990_3Steps, 0, BodyPart.Back, BodyPart.Thighs, null, Equipment.Barbell, null, "barbell-good-mornings-small-1.jpg", "barbell-good-mornings-small-2.jpg", null, false));
            put(1000, new ExerciseInfo(R.string.ex01000_1SmithMachineGoodMornings, R.string.ex01000_2Description, R.string.ex01000_3Steps, 0, BodyPart.Back, BodyPart.Thighs, null, Equipment.SmithMachine, null, "smith-machine-good-mornings-small-1.jpg", "smith-machine-good-mornings-small-2.jpg", null, false));
            // Key 1010, like key 730, uses Bench as its only equipment, in the first slot.
            put(1010, new ExerciseInfo(R.string.ex01010_1Hyperextensions, R.string.ex01010_2Description, R.string.ex01010_3Steps, 0, BodyPart.Back, BodyPart.Thighs, null, Equipment.Bench, null, "hyperextensions-small-1.jpg", "hyperextensions-small-2.jpg", null, false));
            put(1020, new ExerciseInfo(R.string.ex01020_1BackExtensionOnStabilityBall, R.string.ex01020_2Description, R.string.ex01020_3Steps, 0, BodyPart.Back, BodyPart.Thighs, null, Equipment.ExerciseBall, null, "back-extension-on-stability-ball-small-1.jpg", "back-extension-on-stability-ball-small-2.jpg", null, false));
            // Key 1030 is one of the sparsest rows: one body part, no equipment, 0 in the fourth
            // id slot and two image names.
            put(1030, new ExerciseInfo(R.string.ex01030_1Supermans, R.string.ex01030_2Description, R.string.ex01030_3Steps, 0, BodyPart.Back, null, null, null, null, "supermans-small-1.jpg", "supermans-small-2.jpg", null, false));
            // This row takes its second resource from key 970 (ex00970_2Description), while its
            // other three resources carry its own number. Renaming or removing
            // ex00970_2Description changes both rows.
            put(1040, new ExerciseInfo(R.string.ex01040_1DumbbellDeadLifts, R.string.ex00970_2Description, R.string.ex01040_3Steps, R.string.ex01040_4Tips, BodyPart.Back, BodyPart.Calves, BodyPart.Thighs, Equipment.Dumbbell, null, "dumbbell-dead-lifts-small-1.jpg", "dumbbell-dead-lifts-small-2.jpg", null, false));
            // Key 1050 is the first row led by Glutes, and it lists Abs third.
            put(1050, new ExerciseInfo(R.string.ex01050_1Bridging, R.string.ex01050_2Description, R.string.ex01050_3Steps, 0, BodyPart.Glutes, BodyPart.Back, BodyPart.Abs, null, null, "bridging-small-1.jpg", "bridging-small-2.jpg", null, false));
            put(1060, new ExerciseInfo(R.string.ex01060_1BodyLegLifts, R.string.ex01060_2Description, R.string.ex01060_3Steps, 0, BodyPart.Glutes, BodyPart.Thighs, null, null, null, "body-leg-lifts-small-1.jpg", "body-leg-lifts-small-2.jpg", null, false));
            put(1070, new ExerciseInfo(R.string.ex01070_1OneLeggedCableKickback, R.string.ex01070_2Description, R.string.ex01070_3Steps, 0, BodyPart.Glutes, BodyPart.Thighs, null, Equipment.Cable, null, "one-legged-cable-kickback-small-1.jpg", "one-legged-cable-kickback-small-2.jpg", null, false));
            put(1080, new ExerciseInfo(R.string.ex01080_1SidePlank, R.string.ex01080_2Description, R.string.ex01080_3Steps, 0, BodyPart.Abs, null, null, null, null, "side-plank-small-1.jpg", "side-plank-small-2.jpg", null, false));
            // Key 1090 is the first row led by Thighs. The same three body parts, Thighs, Calves
            // and Glutes in that order, come back at keys 1100 and 1160.
            put(1090, new ExerciseInfo(R.string.ex01090_1BarbellLunges, R.string.ex01090_2Description, R.string.ex01090_3Steps, R.string.ex01090_4Tips, BodyPart.Thighs, BodyPart.Calves, BodyPart.Glutes, Equipment.Barbell, null, "barbell-lunges-small-1.jpg", "barbell-lunges-small-2.jpg", null, false));
            put(1100, new ExerciseInfo(R.string.ex01100_1DumbbellLunges, R.string.ex01100_2Description, R.string.ex01100_3Steps, R.string.ex01100_4Tips, BodyPart.Thighs, BodyPart.Calves, BodyPart.Glutes, Equipment.Dumbbell, null, "dumbbell-lunges-small-1.jpg", "dumbbell-lunges-small-2.jpg", null, false));
            put(1110, new ExerciseInfo(R.string.ex01110_1FlutterKicks, R.string.ex01110_2Description, R.string.ex01110_3Steps, 0, BodyPart.Thighs, null, null, Equipment.Bench, null, "flutter-kicks-small-1.jpg", "flutter-kicks-small-2.jpg", null, false));
            // Keys 1120, 1140 and 1150 each list Thighs alone with Machine, so only their
            // resources and image names tell them apart.
            put(1120, new ExerciseInfo(R.string.ex01120_1LyingLegCurlMachine, R.string.ex01120_2Description, R.string.ex01120_3Steps, 0, BodyPart.Thighs, null, null, Equipment.Machine, null, "lying-leg-curl-machine-small-1.jpg", "lying-leg-curl-machine-small-2.jpg", null, false));
            // Key 1130 sits among the Thighs rows but is led by Back, another place where key
            // order does not follow body part.
            put(1130, new ExerciseInfo(R.string.ex01130_1RomanianDeadLift, R.string.ex01130_2Description, R.string.ex01130_3Steps, 0, BodyPart.Back, BodyPart.Calves, BodyPart.Thighs, Equipment.Barbell, null, "romanian-dead-lift-small-1.jpg", "romanian-dead-lift-small-2.jpg", null, false));
            put(1140, new ExerciseInfo(R.string.ex01140_1SeatedLegCurl, R.string.ex01140_2Description, R.string.ex01140_3Steps, 0, BodyPart.Thighs, null, null, Equipment.Machine, null, "seated-leg-curl-small-1.jpg", "seated-leg-curl-small-2.jpg", null, false));
            put(1150, new ExerciseInfo(R.string.ex01150_1StandingLegCurls, R.string.ex01150_2Description, R.string.ex01150_3Steps, 0, BodyPart.Thighs, null, null, Equipment.Machine, null, "standing-leg-curls-small-1.jpg", "standing-leg-curls-small-2.jpg", null, false));
            // The image names for this row start at "small-2" and run to "small-4". Their numbers
            // are part of the file names and do not count from 1.
            put(1160, new ExerciseInfo(R.string.ex01160_1WalkingLunges, R.string.ex01160_2Description, R.string.ex01160_3Steps, R.string.ex01160_4Tips, BodyPart.Thighs, BodyPart.Calves, BodyPart.Glutes, Equipment.Dumbbell, null, "walking-lunges-small-2.jpg", "walking-lunges-small-3.jpg", "walking-lunges-small-4.jpg", false));
            put(1170, new ExerciseInfo(R.string.ex01170_1BarbellSquat, R.string.ex01170_2Description, R.string.ex01170_3Steps, R.string.ex01170_4Tips, BodyPart.Thighs, BodyPart.Calves, null, Equipment.Barbell, null, "barbell-squat-small-1.jpg", "barbell-squat-small-2.jpg", null, false));
            put(1180, new ExerciseInfo(R.string.ex01180_1HackSquatMachine, R.string.ex01180_2Description, R.string.ex01180_3Steps, 0, BodyPart.Thighs, BodyPart.Calves, null, Equipment.Machine, null, "hack-squat-machine-small-1.jpg", "hack-squat-machine-small-2.jpg", null, false));
            // From this key on, every row passes true as the last argument, and the image names
            // drop the "-small" part. Every row up to 1180 passes false and uses "-small" names. A
            // new row should match whichever of the two patterns it belongs to.
            put(1190, new ExerciseInfo(R.string.ex01190_1BarbellInclineTricepsExtension, R.string.ex01190_2Description, R.string.ex01190_3Steps, 0, BodyPart.Triceps, BodyPart.Forearm, null, Equipment.Barbell, Equipment.Bench, "barbell-incline-triceps-extension-1.jpg", "barbell-incline-triceps-extension-2.jpg", null, true));
            // Key 1200, like keys 2050 and 2060, puts Bench in the first Equipment slot and leaves
            // the second empty.
            put(1200, new ExerciseInfo(R.string.ex01200_1BenchDips, R.string.ex01200_2Description, R.string.ex01200_3Steps, R.string.ex01200_4Tips, BodyPart.Triceps, BodyPart.Chest, null, Equipment.Bench, null, "bench-dips-1.jpg", "bench-dips-2.jpg", null, true));
            // Keys 1210 to 1230 all pair Cable with Bench; key 1240 keeps Cable and drops Bench.
            put(1210, new ExerciseInfo(R.string.ex01210_1CableInclinePushdown, R.string.ex01210_2Description, R.string.ex01210_3Steps, R.string.ex01210_4Tips, BodyPart.Triceps, BodyPart.Chest, null, Equipment.Cable, Equipment.Bench, "incline-pushdown-1.jpg", "incline-pushdown-2.jpg", null, true));
            put(1220, new ExerciseInfo(R.string.ex01220_1CableInclineTricepsExtension, R.string.ex01220_2Description, R.string.ex01220_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Cable, Equipment.Bench, "incline-triceps-extension-1.jpg", "incline-triceps-extension-2.jpg", null, true));
            put(1230, new ExerciseInfo(R.string.ex01230_1CableLyingTricepsExtension, R.string.ex01230_2Description, R.string.ex01230_3Steps, R.string.ex01230_4Tips, BodyPart.Triceps, null, null, Equipment.Cable, Equipment.Bench, "lying-triceps-extension-1.jpg", "lying-triceps-extension-2.jpg", null, true));
            put(1240, new ExerciseInfo(R.string.ex01240_1CableOneArmTricepExtension, R.string.ex01240_2Description, R.string.ex01240_3Steps, R.string.ex01240_4Tips, BodyPart.Triceps, null, null, Equipment.Cable, null, "one-arm-tricep-extension-1.jpg", "one-arm-tricep-extension-2.jpg", null, true));
            put(1250, new ExerciseInfo(R.string.ex01250_1DeclineCloseGripBenchToSkullCrusher, R.string.ex01250_2Description, R.string.ex01250_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Barbell, Equipment.Bench, "decline-close-grip-bench-to-skull-crusher-1.jpg", "decline-close-grip-bench-to-skull-crusher-2.jpg", null, true));
            put(1260, new ExerciseInfo(R.string.ex01260_1DeclineDumbbellTricepExtension, R.string.ex01260_2Description, R.string.ex01260_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Dumbbell, Equipment.Bench, "decline-triceps-extension-1.jpg", "decline-triceps-extension-2.jpg", null, true));
            put(1270, new ExerciseInfo(R.string.ex01270_1DeclineEZBarTricepExtension, R.string.ex01270_2Description, R.string.ex01270_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Barbell, Equipment.Bench, "decline-ez-bar-triceps-extension-1.jpg", "decline-ez-bar-triceps-extension-2.jpg", null, true));
            // Key 1280's image names are tricep-dips-1.jpg and tricep-dips-2.jpg.
            put(1280, new ExerciseInfo(R.string.ex01280_1DipMachine, R.string.ex01280_2Description, R.string.ex01280_3Steps, 0, BodyPart.Triceps, BodyPart.Shoulders, null, Equipment.Machine, null, "tricep-dips-1.jpg", "tricep-dips-2.jpg", null, true));
            // Key 1290 uses tricep-dips-2-1.jpg and tricep-dips-2-2.jpg, where -2 is part of the
            // base name. tricep-dips-2.jpg, which is key 1280's second image, and
            // tricep-dips-2-1.jpg are different files, so each name has to be copied exactly.
            put(1290, new ExerciseInfo(R.string.ex01290_1TricepsDips, R.string.ex01290_2Description, R.string.ex01290_3Steps, R.string.ex01290_4Tips, BodyPart.Triceps, BodyPart.Shoulders, BodyPart.Chest, null, null, "tricep-dips-2-1.jpg", "tricep-dips-2-2.jpg", null, true));
            put(1300, new ExerciseInfo(R.string.ex01300_1DumbbellOneArmTricepsExtension, R.string.ex01300_2Description, R.string.ex01300_3Steps, R.string.ex01300_4Tips, BodyPart.Triceps, null, null, Equipment.Dumbbell, null, "one-arm-triceps-extension-1.jpg", "one-arm-triceps-extension-2.jpg", null, true));
            put(1310, new ExerciseInfo(R.string.ex01310_1InclineTricepsExtensions, R.string.ex01310_2Description, R.string.ex01310_3Steps, 0, BodyPart.Triceps, BodyPart.Shoulders, null, Equipment.Dumbbell, Equipment.Bench, "incline-triceps-extensions-1.jpg", "incline-triceps-extensions-2.jpg", null, true));
            put(1320, new ExerciseInfo(R.string.ex01320_1JMPress, R.string.ex01320_2Description, R.string.ex01320_3Steps, R.string.ex01320_4Tips, BodyPart.Triceps, BodyPart.Shoulders, null, Equipment.Barbell, Equipment.Bench, "jm-press-1.jpg", "jm-press-2.jpg", null, true));
            put(1330, new ExerciseInfo(R.string.ex01330_1KneelingCableConcentrationTricepsExtension, R.string.ex01330_2Description, R.string.ex01330_3Steps, R.string.ex01330_4Tips, BodyPart.Triceps, null, null, Equipment.Cable, null, "kneeling-concentration-triceps-extension-1.jpg", "kneeling-concentration-triceps-extension-2.jpg", null, true));
            put(1340, new ExerciseInfo(R.string.ex01340_1KneelingCableTricepsExtension, R.string.ex01340_2Description, R.string.ex01340_3Steps, R.string.ex01340_4Tips, BodyPart.Triceps, null, null, Equipment.Cable, Equipment.Bench, "kneeling-triceps-extension-1.jpg", "kneeling-triceps-extension-2.jpg", null, true));
            put(1350, new ExerciseInfo(R.string.ex01350_1LowCableTricepExtension, R.string.ex01350_2Description, R.string.ex01350_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Cable, null, "low-triceps-extension-1.jpg", "low-triceps-extension-2.jpg", null, true));
            put(1360, new ExerciseInfo(R.string.ex01360_1LyingCloseGripBarbellTricepsExtensionBehindHead, R.string.ex01360_2Description, R.string.ex01360_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Barbell, Equipment.Bench, "lying-close-grip-triceps-extension-behind-the-head-1.jpg", "lying-close-grip-triceps-extension-behind-the-head-2.jpg", null, true));
            put(1370, new ExerciseInfo(R.string.ex01370_1LyingCloseGripBarbellTricepsPressToChin, R.string.ex01370_2Description, R.string.ex01370_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Barbell, Equipment.Bench, "lying-close-grip-triceps-press-to-chin-1.jpg", "lying-close-grip-triceps-press-to-chin-2.jpg", null, true));
            // Key 1380 uses the same naming pattern. lying-triceps-extension-2-1.jpg is a
            // different file from key 1230's lying-triceps-extension-1.jpg and
            // lying-triceps-extension-2.jpg.
            put(1380, new ExerciseInfo(R.string.ex01380_1LyingDumbbellTricepExtension, R.string.ex01380_2Description, R.string.ex01380_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Dumbbell, Equipment.Bench, "lying-triceps-extension-2-1.jpg", "lying-triceps-extension-2-2.jpg", null, true));
            put(1390, new ExerciseInfo(R.string.ex01390_1LyingTricepExtensionsAcrossFace, R.string.ex01390_2Description, R.string.ex01390_3Steps, R.string.ex01390_4Tips, BodyPart.Triceps, null, null, Equipment.Dumbbell, Equipment.Bench, "lying-triceps-extension-across-face-1.jpg", "lying-triceps-extension-across-face-2.jpg", null, true));
            put(1400, new ExerciseInfo(R.string.ex01400_1LyingTricepsPress, R.string.ex01400_2Description, R.string.ex01400_3Steps, R.string.ex01400_4Tips, BodyPart.Triceps, BodyPart.Chest, null, Equipment.Barbell, Equipment.Bench, "lying-triceps-press-1.jpg", "lying-triceps-press-2.jpg", null, true));
            put(1410, new ExerciseInfo(R.string.ex01410_1LyingSupineTwoArmDumbbellTricepsExtension, R.string.ex01410_2Description, R.string.ex01410_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Dumbbell, Equipment.Bench, "lying-supine-two-arm-triceps-extension-1.jpg", "lying-supine-two-arm-triceps-extension-2.jpg", null, true));
            put(1420, new ExerciseInfo(R.string.ex01420_1OldSchoolReverseExtensions, R.string.ex01420_2Description, R.string.ex01420_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Barbell, Equipment.Bench, "old-school-reverse-extensions-1.jpg", "old-school-reverse-extensions-2.jpg", null, true));
            put(1430, new ExerciseInfo(R.string.ex01430_1OneArmPronatedDumbbellTricepsExtension, R.string.ex01430_2Description, R.string.ex01430_3Steps, R.string.ex01430_4Tips, BodyPart.Triceps, null, null, Equipment.Dumbbell, Equipment.Bench, "single-arm-pronated-triceps-extension-1.jpg", "single-arm-pronated-triceps-extension-2.jpg", null, true));
            put(1440, new ExerciseInfo(R.string.ex01440_1PushupsCloseTricepPosition, R.string.ex01440_2Description, R.string.ex01440_3Steps, 0, BodyPart.Triceps, BodyPart.Chest, null, null, null, "close-triceps-pushup-1.jpg", "close-triceps-pushup-2.jpg", null, true));
            put(1450, new ExerciseInfo(R.string.ex01450_1ReverseTricepsBenchPress, R.string.ex01450_2Description, R.string.ex01450_3Steps, 0, BodyPart.Triceps, BodyPart.Chest, null, Equipment.Barbell, Equipment.Bench, "reverse-triceps-bench-press-1.jpg", "reverse-triceps-bench-press-2.jpg", null, true));
            put(1460, new ExerciseInfo(R.string.ex01460_1SeatedBentOverOneArmDumbbellTricepsExtension, R.string.ex01460_2Description, R.string.ex01460_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Dumbbell, Equipment.Bench, "seated-bent-over-one-arm-triceps-extension-1.jpg", "seated-bent-over-one-arm-triceps-extension-2.jpg", null, true));
            put(1470, new ExerciseInfo(R.string.ex01470_1SeatedOverheadBarbellTricepsExtension, R.string.ex01470_2Description, R.string.ex01470_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Barbell, Equipment.Bench, "seated-overhead-triceps-extension-1.jpg", "seated-overhead-triceps-extension-2.jpg", null, true));
            put(1480, new ExerciseInfo(R.string.ex01480_1SeatedTricepsPress, R.string.ex01480_2Description, R.string.ex01480_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Dumbbell, Equipment.Bench, "seated-triceps-press-1.jpg", "seated-triceps-press-2.jpg", null, true));
            put(1490, new ExerciseInfo(R.string.ex01490_1StandingDumbbellTricepsExtension, R.string.ex01490_2Description, R.string.ex01490_3Steps, R.string.ex01490_4Tips, BodyPart.Triceps, null, null, Equipment.Dumbbell, null, "standing-triceps-extension-2-1.jpg", "standing-triceps-extension-2-2.jpg", null, true));
            put(1500, new ExerciseInfo(R.string.ex01500_1StandingLowPulleyOneArmTricepsExtension, R.string.ex01500_2Description, R.string.ex01500_3Steps, 0, BodyPart.Triceps, null, null, Equipment.Cable, null, "standing-one-arm-low-pulley-triceps-extension-1.jpg", "standing-one-arm-low-pulley-triceps-extension-2.jpg", null, true));
            put(1510, new ExerciseInfo(R.string.ex01510_1StandingOneArmDumbbellTricepsExtension, R.string.ex01510_2Description, R.string.ex01510_3Steps, R.string.ex01510_4Tips, BodyPart.Triceps, null, null, Equipment.Dumbbell, null, "standing-one-arm-triceps-extension-1.jpg", "standing-one-arm-triceps-extension-2.jpg", null, true));
            put(1520, new ExerciseInfo(R.string.ex01520_1StandingOverheadBarbellTricepsExtension, R.string.ex01520_2Description, R.string.ex01520_3Steps, R.string.ex01520_4Tips, BodyPart.Triceps, null, null, Equipment.Barbell, null, "standing-overhead-triceps-extension-1.jpg", "standing-overhead-triceps-extension-2.jpg", null, true));
            put(1530, new ExerciseInfo(R.string.ex01530_1StandingTowelTricepsExtension, R.string.ex01530_2Description, R.string.ex01530_3Steps, R.string.ex01530_4Tips, BodyPart.Triceps, null, null, null, null, "standing-towel-triceps-extension-1.jpg", "standing-towel-triceps-extension-2.jpg", null, true));
            put(1540, new ExerciseInfo(R.string.ex01540_1TricepDumbbellKickback, R.string.ex01540_2Description, R.string.ex01540_3Steps, R.string.ex01540_4Tips, BodyPart.Triceps, null, null, Equipment.Dumbbell, Equipment.Bench, "triceps-kickback-1.jpg", "triceps-kickback-2.jpg", null, true));
            put(1550, new ExerciseInfo(R.string.ex01550_1TricepsExtensions, R.string.ex01550_2Description, R.string.ex01550_3Steps, R.string.ex01550_4Tips, BodyPart.Triceps, null, null, Equipment.Machine, null, "triceps-extensions-1.jpg", "triceps-extensions-2.jpg", null, true));
            // Keys 1560 to 1580 each list Triceps alone with Cable, and each supplies a fourth
            // resource.
            put(1560, new ExerciseInfo(R.string.ex01560_1TricepsPushdown, R.string.ex01560_2Description, R.string.ex01560_3Steps, R.string.ex01560_4Tips, BodyPart.Triceps, null, null, Equipment.Cable, null, "triceps-pushdown-1.jpg", "triceps-pushdown-2.jpg", null, true));
            put(1570, new ExerciseInfo(R.string.ex01570_1TricepsPushdownRopeAttachment, R.string.ex01570_2Description, R.string.ex01570_3Steps, R.string.ex01570_4Tips, BodyPart.Triceps, null, null, Equipment.Cable, null, "triceps-pushdown-with-rope-1.jpg", "triceps-pushdown-with-rope-2.jpg", null, true));
            put(1580, new ExerciseInfo(R.string.ex01580_1TricepsPushdownVBarAttachment, R.string.ex01580_2Description, R.string.ex01580_3Steps, R.string.ex01580_4Tips, BodyPart.Triceps, null, null, Equipment.Cable, null, "triceps-pushdown-with-v-bar-1.jpg", "triceps-pushdown-with-v-bar-2.jpg", null, true));
            // Key 1590 is the first row led by Biceps. Rows led by Biceps run through key 1970,
            // and many of them list Forearm second.
            put(1590, new ExerciseInfo(R.string.ex01590_1AlternateHammerCurl, R.string.ex01590_2Description, R.string.ex01590_3Steps, R.string.ex01590_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, null, "alternate-hammer-curl-1.jpg", "alternate-hammer-curl-2.jpg", null, true));
            put(1600, new ExerciseInfo(R.string.ex01600_1AlternateInclineDumbbellCurl, R.string.ex01600_2Description, R.string.ex01600_3Steps, 0, BodyPart.Biceps, null, null, Equipment.Dumbbell, Equipment.Bench, "alternate-incline-curl-1.jpg", "alternate-incline-curl-2.jpg", null, true));
            put(1610, new ExerciseInfo(R.string.ex01610_1BicepCurlsMachine, R.string.ex01610_2Description, R.string.ex01610_3Steps, 0, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Machine, null, "bicep-curl-1.jpg", "bicep-curl-2.jpg", null, true));
            put(1620, new ExerciseInfo(R.string.ex01620_1CableHammerCurlsRopeAttachment, R.string.ex01620_2Description, R.string.ex01620_3Steps, R.string.ex01620_4Tips, BodyPart.Biceps, null, null, Equipment.Cable, null, "hammer-curls-with-rope-1.jpg", "hammer-curls-with-rope-2.jpg", null, true));
            put(1630, new ExerciseInfo(R.string.ex01630_1CablePreacherCurl, R.string.ex01630_2Description, R.string.ex01630_3Steps, R.string.ex01630_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Cable, null, "preacher-curl-1.jpg", "preacher-curl-2.jpg", null, true));
            put(1640, new ExerciseInfo(R.string.ex01640_1EZBarCurl, R.string.ex01640_2Description, R.string.ex01640_3Steps, R.string.ex01640_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Barbell, null, "ez-bar-curl-1.jpg", "ez-bar-curl-2.jpg", null, true));
            put(1650, new ExerciseInfo(R.string.ex01650_1CloseGripStandingBarbellCurl, R.string.ex01650_2Description, R.string.ex01650_3Steps, R.string.ex01650_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Barbell, null, "close-grip-standing-bicep-curls-1.jpg", "close-grip-standing-bicep-curls-2.jpg", null, true));
            put(1660, new ExerciseInfo(R.string.ex01660_1ConcentrationCurls, R.string.ex01660_2Description, R.string.ex01660_3Steps, R.string.ex01660_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, Equipment.Bench, "concentration-curls-1.jpg", "concentration-curls-2.jpg", null, true));
            put(1670, new ExerciseInfo(R.string.ex01670_1CrossBodyHammerCurl, R.string.ex01670_2Description, R.string.ex01670_3Steps, 0, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, null, "cross-body-hammer-curl-1.jpg", "cross-body-hammer-curl-2.jpg", null, true));
            put(1680, new ExerciseInfo(R.string.ex01680_1DragCurl, R.string.ex01680_2Description, R.string.ex01680_3Steps, R.string.ex01680_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Barbell, null, "drag-curl-1.jpg", "drag-curl-2.jpg", null, true));
            put(1690, new ExerciseInfo(R.string.ex01690_1DumbbellAlternateBicepCurl, R.string.ex01690_2Description, R.string.ex01690_3Steps, R.string.ex01690_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, null, "alternate-bicep-curl-1.jpg", "alternate-bicep-curl-2.jpg", null, true));
            put(1700, new ExerciseInfo(R.string.ex01700_1DumbbellBicepCurl, R.string.ex01700_2Description, R.string.ex01700_3Steps, R.string.ex01700_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, null, "biceps-curl-1.jpg", "biceps-curl-2.jpg", null, true));
            put(1710, new ExerciseInfo(R.string.ex01710_1FlexorInclineCurls, R.string.ex01710_2Description, R.string.ex01710_3Steps, 0, BodyPart.Biceps, null, null, Equipment.Dumbbell, Equipment.Bench, "flexor-incline-curls-1.jpg", "flexor-incline-curls-2.jpg", null, true));
            put(1720, new ExerciseInfo(R.string.ex01720_1HammerCurls, R.string.ex01720_2Description, R.string.ex01720_3Steps, R.string.ex01720_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, null, "bicep-hammer-curl-1.jpg", "bicep-hammer-curl-2.jpg", null, true));
            // Key 1730 is one of the Biceps rows that name no Forearm; it lists Triceps second
            // instead.
            put(1730, new ExerciseInfo(R.string.ex01730_1HighCableCurls, R.string.ex01730_2Description, R.string.ex01730_3Steps, 0, BodyPart.Biceps, BodyPart.Triceps, null, Equipment.Cable, null, "high-cable-curls-1.jpg", "high-cable-curls-2.jpg", null, true));
            put(1740, new ExerciseInfo(R.string.ex01740_1InclineDumbbellCurl, R.string.ex01740_2Description, R.string.ex01740_3Steps, R.string.ex01740_4Tips, BodyPart.Biceps, null, null, Equipment.Dumbbell, Equipment.Bench, "incline-biceps-curl-1.jpg", "incline-biceps-curl-2.jpg", null, true));
            put(1750, new ExerciseInfo(R.string.ex01750_1LyingHighBenchBarbellCurl, R.string.ex01750_2Description, R.string.ex01750_3Steps, 0, BodyPart.Biceps, null, null, Equipment.Barbell, Equipment.Bench, "lying-high-bench-biceps-curl-1.jpg", "lying-high-bench-biceps-curl-2.jpg", null, true));
            put(1760, new ExerciseInfo(R.string.ex01760_1LyingInclineCurl, R.string.ex01760_2Description, R.string.ex01760_3Steps, R.string.ex01760_4Tips, BodyPart.Biceps, null, null, Equipment.Barbell, Equipment.Bench, "lying-incline-curl-1.jpg", "lying-incline-curl-2.jpg", null, true));
            put(1770, new ExerciseInfo(R.string.ex01770_1LyingSupineDumbbellCurl, R.string.ex01770_2Description, R.string.ex01770_3Steps, R.string.ex01770_4Tips, BodyPart.Biceps, null, null, Equipment.Dumbbell, Equipment.Bench, "lying-supine-biceps-curl-1.jpg", "lying-supine-biceps-curl-2.jpg", null, true));
            put(1780, new ExerciseInfo(R.string.ex01780_1MachinePreacherCurls, R.string.ex01780_2Description, R.string.ex01780_3Steps, R.string.ex01780_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Machine, null, "preacher-curl-2-1.jpg", "preacher-curl-2-2.jpg", null, true));
            put(1790, new ExerciseInfo(R.string.ex01790_1OneArmBicepCurlWithOlympicBar, R.string.ex01790_2Description, R.string.ex01790_3Steps, R.string.ex01790_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Barbell, null, "one-arm-bicep-curl-with-olympic-bar-1.jpg", "one-arm-bicep-curl-with-olympic-bar-2.jpg", null, true));
            put(1800, new ExerciseInfo(R.string.ex01800_1OneArmDumbbellPreacherCurl, R.string.ex01800_2Description, R.string.ex01800_3Steps, R.string.ex01800_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, Equipment.Bench, "one-arm-preacher-curl-1.jpg", "one-arm-preacher-curl-2.jpg", null, true));
            put(1810, new ExerciseInfo(R.string.ex01810_1OverheadCableCurl, R.string.ex01810_2Description, R.string.ex01810_3Steps, 0, BodyPart.Biceps, null, null, Equipment.Cable, null, "overhead-curl-1.jpg", "overhead-curl-2.jpg", null, true));
            // Three rows use names that start with preacher-curl-. Key 1630 has
            // preacher-curl-1.jpg and preacher-curl-2.jpg, key 1780 has preacher-curl-2-1.jpg and
            // preacher-curl-2-2.jpg, and this row has preacher-curl-3-1.jpg and
            // preacher-curl-3-2.jpg. preacher-curl-2.jpg and preacher-curl-2-1.jpg are separate
            // files.
            put(1820, new ExerciseInfo(R.string.ex01820_1PreacherCurl, R.string.ex01820_2Description, R.string.ex01820_3Steps, R.string.ex01820_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Barbell, Equipment.Bench, "preacher-curl-3-1.jpg", "preacher-curl-3-2.jpg", null, true));
            put(1830, new ExerciseInfo(R.string.ex01830_1PreacherHammerDumbbellCurl, R.string.ex01830_2Description, R.string.ex01830_3Steps, R.string.ex01830_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, Equipment.Bench, "preacher-hammer-curl-1.jpg", "preacher-hammer-curl-2.jpg", null, true));
            put(1840, new ExerciseInfo(R.string.ex01840_1ProneInclineBicepCurls, R.string.ex01840_2Description, R.string.ex01840_3Steps, R.string.ex01840_4Tips, BodyPart.Biceps, null, null, Equipment.Dumbbell, Equipment.Bench, "prone-incline-biceps-curl-1.jpg", "prone-incline-biceps-curl-2.jpg", null, true));
            put(1850, new ExerciseInfo(R.string.ex01850_1ReverseBicepCurls, R.string.ex01850_2Description, R.string.ex01850_3Steps, 0, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, null, "biceps-curl-reverse-1.jpg", "biceps-curl-reverse-2.jpg", null, true));
            // This is the only row using Equipment.Other. Removing that constant would break this
            // row alone.
            put(1860, new ExerciseInfo(R.string.ex01860_1ReversePlateCurls, R.string.ex01860_2Description, R.string.ex01860_3Steps, 0, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Other, null, "reverse-plate-curls-1.jpg", "reverse-plate-curls-2.jpg", null, true));
            put(1870, new ExerciseInfo(R.string.ex01870_1SeatedCloseGripConcentrationBarbellCurl, R.string.ex01870_2Description, R.string.ex01870_3Steps, R.string.ex01870_4Tips, BodyPart.Biceps, null, null, Equipment.Barbell, Equipment.Bench, "seated-close-grip-concentration-curls-1.jpg", "seated-close-grip-concentration-curls-2.jpg", null, true));
            put(1880, new ExerciseInfo(R.string.ex01880_1SeatedDumbbellCurl, R.string.ex01880_2Description, R.string.ex01880_3Steps, R.string.ex01880_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, Equipment.Bench, "seated-bicep-curl-1.jpg", "seated-bicep-curl-2.jpg", null, true));
            put(1890, new ExerciseInfo(R.string.ex01890_1SeatedDumbbellInnerBicepCurl, R.string.ex01890_2Description, R.string.ex01890_3Steps, 0, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, Equipment.Bench, "seated-inner-biceps-curl-1.jpg", "seated-inner-biceps-curl-2.jpg", null, true));
            put(1900, new ExerciseInfo(R.string.ex01900_1SpeedAlternatingBicepCurlsWithBand, R.string.ex01900_2Description, R.string.ex01900_3Steps, R.string.ex01900_4Tips, BodyPart.Biceps, BodyPart.Triceps, null, Equipment.Band, null, "speed-alternating-biceps-curl-with-band-1.jpg", "speed-alternating-biceps-curl-with-band-2.jpg", null, true));
            put(1910, new ExerciseInfo(R.string.ex01910_1SpiderCurl, R.string.ex01910_2Description, R.string.ex01910_3Steps, R.string.ex01910_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Barbell, Equipment.Bench, "spider-curl-1.jpg", "spider-curl-2.jpg", null, true));
            // Key 1920 fills all three BodyPart slots, with Shoulders between Biceps and Forearm.
            put(1920, new ExerciseInfo(R.string.ex01920_1StandingBicepCableCurl, R.string.ex01920_2Description, R.string.ex01920_3Steps, R.string.ex01920_4Tips, BodyPart.Biceps, BodyPart.Shoulders, BodyPart.Forearm, Equipment.Cable, null, "standing-biceps-curl-1.jpg", "standing-biceps-curl-2.jpg", null, true));
            put(1930, new ExerciseInfo(R.string.ex01930_1StandingInnerBicepsCurl, R.string.ex01930_2Description, R.string.ex01930_3Steps, R.string.ex01930_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, null, "standing-inner-biceps-curl-1.jpg", "standing-inner-biceps-curl-2.jpg", null, true));
            put(1940, new ExerciseInfo(R.string.ex01940_1StandingOneArmCableCurl, R.string.ex01940_2Description, R.string.ex01940_3Steps, 0, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Cable, null, "standing-one-arm-bicep-curl-1.jpg", "standing-one-arm-bicep-curl-2.jpg", null, true));
            // This is the only row with 0 in the third id slot; every other row has a resource
            // there. Code that resolves that slot cannot assume it is non-zero, and here the
            // fourth slot carries a resource whose name ends in _3Tips.
            put(1950, new ExerciseInfo(R.string.ex01950_1StandingOneArmDumbbellCurlOverInclineBench, R.string.ex01950_2Description, 0, R.string.ex01950_3Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, Equipment.Bench, "standing-one-arm-curl-over-incline-bench-1.jpg", "standing-one-arm-curl-over-incline-bench-2.jpg", null, true));
            put(1960, new ExerciseInfo(R.string.ex01960_1TwoArmDumbbellPreacherCurl, R.string.ex01960_2Description, R.string.ex01960_3Steps, R.string.ex01960_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Dumbbell, Equipment.Bench, "two-arm-preacher-curl-1.jpg", "two-arm-preacher-curl-2.jpg", null, true));
            put(1970, new ExerciseInfo(R.string.ex01970_1WideGripStandingBarbellCurl, R.string.ex01970_2Description, R.string.ex01970_3Steps, R.string.ex01970_4Tips, BodyPart.Biceps, BodyPart.Forearm, null, Equipment.Barbell, null, "wide-grip-standing-biceps-curl-1.jpg", "wide-grip-standing-biceps-curl-2.jpg", null, true));
            // Key 1980 starts the run of rows led by Abs, which ends at key 2080. Key 840 lists
            // Abs last, so Abs can lead one row and come last in another.
            put(1980, new ExerciseInfo(R.string.ex01980_1BarbellAbRollout, R.string.ex01980_2Description, R.string.ex01980_3Steps, R.string.ex01980_4Tips, BodyPart.Abs, BodyPart.Back, BodyPart.Shoulders, Equipment.Barbell, null, "ab-rollout-1.jpg", "ab-rollout-2.jpg", null, true));
            put(1990, new ExerciseInfo(R.string.ex01990_1BarbellAbRolloutOnKnees, R.string.ex01990_2Description, R.string.ex01990_3Steps, 0, BodyPart.Abs, BodyPart.Back, BodyPart.Shoulders, Equipment.Barbell, null, "ab-rollout-on-knees-1.jpg", "ab-rollout-on-knees-2.jpg", null, true));
            // Keys 2000, 2020 and 2040 pass null in both Equipment slots.
            put(2000, new ExerciseInfo(R.string.ex02000_1BentKneeHipRaise, R.string.ex02000_2Description, R.string.ex02000_3Steps, 0, BodyPart.Abs, null, null, null, null, "bent-knee-hip-raise-1.jpg", "bent-knee-hip-raise-2.jpg", null, true));
            put(2010, new ExerciseInfo(R.string.ex02010_1CableSeatedCrunch, R.string.ex02010_2Description, R.string.ex02010_3Steps, R.string.ex02010_4Tips, BodyPart.Abs, null, null, Equipment.Cable, null, "seated-ab-crunch-1.jpg", "seated-ab-crunch-2.jpg", null, true));
            put(2020, new ExerciseInfo(R.string.ex02020_1CrossBodyCrunch, R.string.ex02020_2Description, R.string.ex02020_3Steps, R.string.ex02020_4Tips, BodyPart.Abs, null, null, null, null, "cross-body-crunch-1.jpg", "cross-body-crunch-2.jpg", null, true));
            put(2030, new ExerciseInfo(R.string.ex02030_1CrunchLegsOnExerciseBall, R.string.ex02030_2Description, R.string.ex02030_3Steps, R.string.ex02030_4Tips, BodyPart.Abs, null, null, Equipment.ExerciseBall, null, "crunches-with-legs-on-stability-ball-1.jpg", "crunches-with-legs-on-stability-ball-2.jpg", null, true));
            put(2040, new ExerciseInfo(R.string.ex02040_1Crunches, R.string.ex02040_2Description, R.string.ex02040_3Steps, R.string.ex02040_4Tips, BodyPart.Abs, null, null, null, null, "crunches-1.jpg", "crunches-2.jpg", null, true));
            put(2050, new ExerciseInfo(R.string.ex02050_1DeclineCrunch, R.string.ex02050_2Description, R.string.ex02050_3Steps, R.string.ex02050_4Tips, BodyPart.Abs, null, null, Equipment.Bench, null, "decline-crunch-1.jpg", "decline-crunch-2.jpg", null, true));
            put(2060, new ExerciseInfo(R.string.ex02060_1DeclineObliqueCrunch, R.string.ex02060_2Description, R.string.ex02060_3Steps, 0, BodyPart.Abs, null, null, Equipment.Bench, null, "decline-oblique-crunch-1.jpg", "decline-oblique-crunch-2.jpg", null, true));
            put(2070, new ExerciseInfo(R.string.ex02070_1DumbbellSideBend, R.string.ex02070_2Description, R.string.ex02070_3Steps, R.string.ex02070_4Tips, BodyPart.Abs, null, null, Equipment.Dumbbell, null, "side-bend-1.jpg", "side-bend-2.jpg", null, true));
            put(2080, new ExerciseInfo(R.string.ex02080_1ExerciseBallCrunch, R.string.ex02080_2Description, R.string.ex02080_3Steps, R.string.ex02080_4Tips, BodyPart.Abs, null, null, Equipment.ExerciseBall, null, "stability-ball-abdominal-crunch-1.jpg", "stability-ball-abdominal-crunch-2.jpg", null, true));
            // Key 2090 begins the run of rows led by Thighs, which ends at key 2310.
            put(2090, new ExerciseInfo(R.string.ex02090_1BarbellHackSquat, R.string.ex02090_2Description, R.string.ex02090_3Steps, 0, BodyPart.Thighs, BodyPart.Glutes, null, Equipment.Barbell, null, "hack-squat-1.jpg", "hack-squat-2.jpg", null, true));
            put(2100, new ExerciseInfo(R.string.ex02100_1BarbellSingleLegSquat, R.string.ex02100_2Description, R.string.ex02100_3Steps, R.string.ex02100_4Tips, BodyPart.Thighs, BodyPart.Calves, BodyPart.Glutes, Equipment.Barbell, null, "one-leg-squat-1.jpg", "one-leg-squat-2.jpg", null, true));
            put(2110, new ExerciseInfo(R.string.ex02110_1BarbellStepUps, R.string.ex02110_2Description, R.string.ex02110_3Steps, R.string.ex02110_4Tips, BodyPart.Thighs, BodyPart.Calves, null, Equipment.Barbell, null, "step-ups-1.jpg", "step-ups-2.jpg", null, true));
            // Keys 2120, 2160 and 2270 use the base names squats-3, squats-4 and squats-2, each
            // followed by -1 and -2. The digit after squats- is part of the name, not the image's
            // position.
            put(2120, new ExerciseInfo(R.string.ex02120_1DumbbellSquat, R.string.ex02120_2Description, R.string.ex02120_3Steps, R.string.ex02120_4Tips, BodyPart.Thighs, BodyPart.Calves, null, Equipment.Dumbbell, null, "squats-3-1.jpg", "squats-3-2.jpg", null, true));
            put(2130, new ExerciseInfo(R.string.ex02130_1CableHipAdduction, R.string.ex02130_2Description, R.string.ex02130_3Steps, 0, BodyPart.Thighs, null, null, Equipment.Cable, null, "hip-adduction-1.jpg", "hip-adduction-2.jpg", null, true));
            // Key 2140 uses squat-to-bench-2-1.jpg, a different file from key 2290's
            // squat-to-bench-1.jpg and squat-to-bench-2.jpg.
            put(2140, new ExerciseInfo(R.string.ex02140_1DumbbellSquatToABench, R.string.ex02140_2Description, R.string.ex02140_3Steps, R.string.ex02140_4Tips, BodyPart.Thighs, BodyPart.Calves, BodyPart.Glutes, Equipment.Dumbbell, Equipment.Bench, "squat-to-bench-2-1.jpg", "squat-to-bench-2-2.jpg", null, true));
            put(2150, new ExerciseInfo(R.string.ex02150_1DumbbellStepUps, R.string.ex02150_2Description, R.string.ex02150_3Steps, R.string.ex02150_4Tips, BodyPart.Thighs, BodyPart.Calves, null, Equipment.Dumbbell, null, "step-ups-2-1.jpg", "step-ups-2-2.jpg", null, true));
            put(2160, new ExerciseInfo(R.string.ex02160_1ExerciseBandSquats, R.string.ex02160_2Description, R.string.ex02160_3Steps, R.string.ex02160_4Tips, BodyPart.Thighs, BodyPart.Calves, BodyPart.Glutes, Equipment.Band, null, "squats-4-1.jpg", "squats-4-2.jpg", null, true));
            put(2170, new ExerciseInfo(R.string.ex02170_1FrontBarbellSquat, R.string.ex02170_2Description, R.string.ex02170_3Steps, R.string.ex02170_4Tips, BodyPart.Thighs, BodyPart.Calves, null, Equipment.Barbell, null, "front-squat-1.jpg", "front-squat-2.jpg", null, true));
            put(2180, new ExerciseInfo(R.string.ex02180_1FrontBarbellSquatToABench, R.string.ex02180_2Description, R.string.ex02180_3Steps, R.string.ex02180_4Tips, BodyPart.Thighs, BodyPart.Calves, null, Equipment.Barbell, null, "front-squat-to-bench-1.jpg", "front-squat-to-bench-2.jpg", null, true));
            // Key 2190 sits among the Thighs rows and lists Back and Shoulders after Thighs.
            put(2190, new ExerciseInfo(R.string.ex02190_1IronCross, R.string.ex02190_2Description, R.string.ex02190_3Steps, R.string.ex02190_4Tips, BodyPart.Thighs, BodyPart.Back, BodyPart.Shoulders, Equipment.Dumbbell, null, "iron-cross-1.jpg", "iron-cross-2.jpg", null, true));
            put(2200, new ExerciseInfo(R.string.ex02200_1LegExtensions, R.string.ex02200_2Description, R.string.ex02200_3Steps, R.string.ex02200_4Tips, BodyPart.Thighs, null, null, Equipment.Machine, null, "leg-extensions-1.jpg", "leg-extensions-2.jpg", null, true));
            // Key 2210 orders its body parts Thighs, Glutes, Calves, while key 2100 uses Thighs,
            // Calves, Glutes. Slot order is not fixed, so code comparing rows by body part should
            // compare the three slots as a set, not position by position.
            put(2210, new ExerciseInfo(R.string.ex02210_1LegPress, R.string.ex02210_2Description, R.string.ex02210_3Steps, R.string.ex02210_4Tips, BodyPart.Thighs, BodyPart.Glutes, BodyPart.Calves, Equipment.Machine, null, "leg-press-1.jpg", "leg-press-2.jpg", null, true));
            put(2220, new ExerciseInfo(R.string.ex02220_1LyingMachineSquat, R.string.ex02220_2Description, R.string.ex02220_3Steps, 0, BodyPart.Thighs, BodyPart.Calves, null, Equipment.Machine, null, "lying-squat-1.jpg", "lying-squat-2.jpg", null, true));
            put(2230, new ExerciseInfo(R.string.ex02230_1OverheadSquat, R.string.ex02230_2Description, R.string.ex02230_3Steps, R.string.ex02230_4Tips, BodyPart.Thighs, BodyPart.Shoulders, BodyPart.Calves, Equipment.Barbell, null, "overhead-squat-1.jpg", "overhead-squat-2.jpg", null, true));
            put(2240, new ExerciseInfo(R.string.ex02240_1SideSplitSquats, R.string.ex02240_2Description, R.string.ex02240_3Steps, 0, BodyPart.Thighs, null, null, Equipment.Barbell, null, "side-split-squats-1.jpg", "side-split-squats-2.jpg", null, true));
            put(2250, new ExerciseInfo(R.string.ex02250_1SingleLegSquat, R.string.ex02250_2Description, R.string.ex02250_3Steps, 0, BodyPart.Thighs, BodyPart.Calves, null, Equipment.Barbell, null, "single-leg-squat-1.jpg", "single-leg-squat-2.jpg", null, true));
            // Keys 2260 and 2270 both use SmithMachine with Thighs, Glutes and Calves, but in a
            // different slot order.
            put(2260, new ExerciseInfo(R.string.ex02260_1SmithMachineHackSquat, R.string.ex02260_2Description, R.string.ex02260_3Steps, R.string.ex02260_4Tips, BodyPart.Thighs, BodyPart.Glutes, BodyPart.Calves, Equipment.SmithMachine, null, "hack-squat-2-1.jpg", "hack-squat-2-2.jpg", null, true));
            put(2270, new ExerciseInfo(R.string.ex02270_1SmithMachineSquat, R.string.ex02270_2Description, R.string.ex02270_3Steps, R.string.ex02270_4Tips, BodyPart.Thighs, BodyPart.Calves, BodyPart.Glutes, Equipment.SmithMachine, null, "squats-2-1.jpg", "squats-2-2.jpg", null, true));
            put(2280, new ExerciseInfo(R.string.ex02280_1SpeedSquats, R.string.ex02280_2Description, R.string.ex02280_3Steps, R.string.ex02280_4Tips, BodyPart.Thighs, BodyPart.Calves, BodyPart.Glutes, Equipment.Barbell, null, "speed-squats-1.jpg", "speed-squats-2.jpg", null, true));
            put(2290, new ExerciseInfo(R.string.ex02290_1SquatToBench, R.string.ex02290_2Description, R.string.ex02290_3Steps, R.string.ex02290_4Tips, BodyPart.Thighs, BodyPart.Calves, BodyPart.Glutes, Equipment.Barbell, Equipment.Bench, "squat-to-bench-1.jpg", "squat-to-bench-2.jpg", null, true));
            // Keys 2300 and 2310 both list Thighs alone with Machine, and each has a fourth
            // resource.
            put(2300, new ExerciseInfo(R.string.ex02300_1ThighAbductor, R.string.ex02300_2Description, R.string.ex02300_3Steps, R.string.ex02300_4Tips, BodyPart.Thighs, null, null, Equipment.Machine, null, "thigh-abductor-1.jpg", "thigh-abductor-2.jpg", null, true));
            put(2310, new ExerciseInfo(R.string.ex02310_1ThighAdductor, R.string.ex02310_2Description, R.string.ex02310_3Steps, R.string.ex02310_4Tips, BodyPart.Thighs, null, null, Equipment.Machine, null, "thigh-adductor-1.jpg", "thigh-adductor-2.jpg", null, true));
            // Key 2320 is the first row led by Calves, and Calves leads every row from here to key
            // 2380.
            put(2320, new ExerciseInfo(R.string.ex02320_1BarbellSeatedCalfRaise, R.string.ex02320_2Description, R.string.ex02320_3Steps, 0, BodyPart.Calves, null, null, Equipment.Barbell, Equipment.Bench, "seated-calf-raise-1.jpg", "seated-calf-raise-2.jpg", null, true));
            put(2330, new ExerciseInfo(R.string.ex02330_1DumbbellSeatedOneLegCalfRaise, R.string.ex02330_2Description, R.string.ex02330_3Steps, 0, BodyPart.Calves, null, null, Equipment.Dumbbell, Equipment.Bench, "seated-one-leg-calf-raise-1.jpg", "seated-one-leg-calf-raise-2.jpg", null, true));
            put(2340, new ExerciseInfo(R.string.ex02340_1RockingStandingCalfRaise, R.string.ex02340_2Description, R.string.ex02340_3Steps, R.string.ex02340_4Tips, BodyPart.Calves, null, null, Equipment.Barbell, null, "rocking-standing-calf-raise-1.jpg", "rocking-standing-calf-raise-2.jpg", null, true));
            // Key 2350 uses seated-calf-raise-2-1.jpg, a different file from key 2320's
            // seated-calf-raise-2.jpg.
            put(2350, new ExerciseInfo(R.string.ex02350_1SeatedCalfRaise, R.string.ex02350_2Description, R.string.ex02350_3Steps, R.string.ex02350_4Tips, BodyPart.Calves, null, null, Equipment.Machine, null, "seated-calf-raise-2-1.jpg", "seated-calf-raise-2-2.jpg", null, true));
            put(2360, new ExerciseInfo(R.string.ex02360_1SmithMachineReverseCalfRaises, R.string.ex02360_2Description, R.string.ex02360_3Steps, R.string.ex02360_4Tips, BodyPart.Calves, null, null, Equipment.SmithMachine, null, "smith-machine-reverse-calf-raises-1.jpg", "smith-machine-reverse-calf-raises-2.jpg", null, true));
            // Keys 2370 and 2380 both list Calves alone and differ in equipment, Barbell against
            // Machine.
            put(2370, new ExerciseInfo(R.string.ex02370_1StandingBarbellCalfRaise, R.string.ex02370_2Description, R.string.ex02370_3Steps, 0, BodyPart.Calves, null, null, Equipment.Barbell, null, "standing-barbell-calf-raise-1.jpg", "standing-barbell-calf-raise-2.jpg", null, true));
            // This is the highest key. A row continuing the sequence would take key 2390 and
            // resources named ex02390_1…, ex02390_2… and so on, keeping the keys in ascending
            // order.
            put(2380, new ExerciseInfo(R.string.ex02380_1StandingCalfRaises, R.string.ex02380_2Description, R.string.ex02380_3Steps, 0, BodyPart.Calves, null, null, Equipment.Machine, null, "standing-calf-raises-1.jpg", "standing-calf-raises-2.jpg", null, true));
        }
    };

    /**
     * The label of every constant is fetched from resources once, when this enum is first used,
     * and kept in a final field. A later change of language or configuration is not reflected
     * until the process starts again. Using MeasurementType initializes only this enum, not the
     * exercise table.
     */
    public enum MeasurementType {
        /**
         * The numbers 1 to 12 are what getValue hands out and what fromValue accepts. They must
         * stay unique and unchanged: changing one makes any int obtained earlier map to a
         * different constant or to null. Reordering the constants is harmless, because lookup goes
         * by this number, not by ordinal.
         */
        Weight(1, App.getContext().getResources().getString(R.string.meaWeight)),
        /**
         * Height carries 2, so fromValue(2) returns Height. The number is what callers exchange,
         * and the label is only for display.
         */
        Height(2, App.getContext().getResources().getString(R.string.meaHeight)),
        Waist(3, App.getContext().getResources().getString(R.string.meaWaist)),
        Neck(4, App.getContext().getResources().getString(R.string.meaNeck)),
        BodyFat(5, App.getContext().getResources().getString(R.string.meaBodyFat)),
        /**
         * This label is a fixed literal rather than a resource, so it reads "BMI" in every
         * language, unlike its neighbours.
         */
        BMI(6, "BMI"),
        /**
         * MeasurementType.Chest and BodyPart.Chest are separate constants with different numbers,
         * 7 here and 4 in BodyPart. The numbers must not be mixed: BodyPart.Chest gives 4, and
         * MeasurementType.fromValue(4) returns Neck.
         */
        Chest(7, App.getContext().getResources().getString(R.string.meaChest)),
        Arms(8, App.getContext().getResources().getString(R.string.meaArms)),
        Forearms(9, App.getContext().getResources().getString(R.string.meaForearms)),
        Hips(10, App.getContext().getResources().getString(R.string.meaHips)),
        /**
         * BodyPart.Thighs gives 9, and MeasurementType.fromValue(9) returns Forearms, so a number
         * means something only together with the enum it came from.
         */
        Thighs(11, App.getContext().getResources().getString(R.string.meaThighs)),
        /**
         * Calves holds 12, the highest number. A constant added after it must take an unused
         * number such as 13 so that fromValue stays unambiguous.
         */
        Calves(12, App.getContext().getResources().getString(R.string.meaCalves));
        /**
         * The constructor stores this once and it is never reassigned. It is the field fromValue
         * compares.
         */
        private final int value;
        /**
         * Holds text already resolved from resources, or the literal for BMI. getLabel returns it
         * unchanged.
         */
        private final String label;

        /**
         * Runs once for each of the twelve constants while the enum initializes. The label
         * argument is evaluated before this body runs, so a failed resource lookup never reaches
         * it.
         */
        private MeasurementType(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * Returns the constant whose number equals the argument, or null for anything outside 1 to
         * 12, such as 0, a negative number or 13. Callers must check for null; switching on a null
         * enum throws NullPointerException.
         */
        public static MeasurementType fromValue(int value) {
            // values() returns a fresh copy of the constant array on each call, and the scan is
            // linear. With 12 constants that cost is small.
            for (MeasurementType e : MeasurementType.values()) {
                // The scan returns the first match in declaration order. If two constants ever
                // shared a number, the later one could never be returned.
                if (e.value == value) {
                    // Returning on the first hit ends the scan early: for 1 it stops at the first
                    // element, and for 12 it reaches the last of the twelve.
                    return e;
                }
            }
            // Reached for any number that no constant carries, so the caller gets null rather than
            // an exception.
            return null;
        }

        /**
         * For every constant, fromValue(c.getValue()) returns c, because the numbers are unique.
         * For example, Waist gives 3 and fromValue(3) gives Waist.
         */
        public int getValue() {
            // The number fixed at construction; for BMI it is 6.
            return value;
        }

        /**
         * Returns the text fetched when the enum was initialized, in whatever language applied at
         * that moment.
         */
        public String getLabel() {
            // For BMI this is always the literal "BMI"; for every other constant it is the
            // resource text.
            return label;
        }
    }

    /**
     * Equipment labels are fetched from resources once, when this enum is first used, under the
     * same App.getContext() precondition as the other enums. This enum keeps only its label and offers no
     * fromValue lookup; the exercise table refers to its constants directly.
     */
    public enum Equipment {
        /**
         * Rows refer to these constants by name. Renaming Dumbbell, for example, breaks every row
         * that uses it, while the declaration order here does not affect the rows.
         */
        Dumbbell(1, App.getContext().getResources().getString(R.string.equDumbbell)),
        Barbell(2, App.getContext().getResources().getString(R.string.equBarbell)),
        Cable(3, App.getContext().getResources().getString(R.string.equCable)),
        SmithMachine(4, App.getContext().getResources().getString(R.string.equSmithMachine)),
        Machine(5, App.getContext().getResources().getString(R.string.equMachine)),
        /**
         * Across the table Bench usually sits in the second Equipment slot, next to the item it is
         * used with, but keys such as 730, 1010 and 1200 put it in the first.
         */
        Bench(6, App.getContext().getResources().getString(R.string.equBench)),
        ExerciseBall(7, App.getContext().getResources().getString(R.string.equExerciseBall)),
        Band(8, App.getContext().getResources().getString(R.string.equBand)),
        /**
         * Other carries 9 and closes the list. Key 1860 is the row that uses it.
         */
        Other(9, App.getContext().getResources().getString(R.string.equOther));

        /**
         * The constructor sets this and it is never reassigned; getLabel returns it.
         */
        private final String label;

        /**
         * Runs once per constant during initialization, after the getString call in that
         * constant's declaration has produced the label.
         */
        private Equipment(int value, String label) {
            this.label = label;
        }

        /**
         * Returns the text fetched when the enum was initialized. It does not change if the
         * language changes later in the same process.
         */
        public String getLabel() {
            // Every call returns the same string, because the field is final.
            return label;
        }
    }

    /**
     * BodyPart labels are fetched from resources once, when this enum is first used. Using
     * BodyPart alone initializes only this enum, but initializing ExerciseCatalog always
     * initializes BodyPart as well. The exercise table refers to these constants directly, so
     * renaming or removing one breaks the rows that use it.
     */
    public enum BodyPart {
        /**
         * The numbers 1 to 11 are what getValue hands out and what fromValue accepts. They must
         * stay unique and unchanged, while the order of the constants may change freely.
         */
        Abs(1, App.getContext().getResources().getString(R.string.bodAbs)),
        Back(2, App.getContext().getResources().getString(R.string.bodBack)),
        Biceps(3, App.getContext().getResources().getString(R.string.bodBiceps)),
        Chest(4, App.getContext().getResources().getString(R.string.bodChest)),
        Forearm(5, App.getContext().getResources().getString(R.string.bodForearm)),
        Glutes(6, App.getContext().getResources().getString(R.string.bodGlutes)),
        /**
         * Shoulders gives 7. In the table it leads every row from key 30 to key 220 and appears in
         * later rows as a second or third body part.
         */
        Shoulders(7, App.getContext().getResources().getString(R.string.bodShoulders)),
        /**
         * Triceps gives 8. It leads key 20 and every row from key 1190 to key 1580.
         */
        Triceps(8, App.getContext().getResources().getString(R.string.bodTriceps)),
        Thighs(9, App.getContext().getResources().getString(R.string.bodThighs)),
        Calves(10, App.getContext().getResources().getString(R.string.bodCalves)),
        /**
         * Cardio carries 11, the highest number, so fromValue(11) returns Cardio and fromValue(12)
         * returns null.
         */
        Cardio(11, App.getContext().getResources().getString(R.string.bodCardio));


        /**
         * Stored once by the constructor; it is the number getValue returns and fromValue
         * compares.
         */
        private final int value;
        /**
         * The resolved resource text for this constant, fixed once BodyPart has initialized.
         */
        private final String label;

        /**
         * Runs once for each of the eleven constants, after the label's getString call has already
         * succeeded.
         */
        private BodyPart(int value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * Returns the constant whose number equals the argument, or null for anything outside 1 to
         * 11. Callers must check the result before using it, and a switch on null throws
         * NullPointerException.
         */
        public static BodyPart fromValue(int value) {
            // The scan is linear over a fresh copy of the constants and returns the first match in
            // declaration order. Unique numbers keep every constant reachable through this lookup.
            for (BodyPart e : BodyPart.values()) {
                // The comparison uses the stored number, not the ordinal. Each number is currently
                // its ordinal plus one, with Abs at ordinal 0 and value 1, but reordering the
                // constants would break that relation and leave this lookup unaffected.
                if (e.value == value) {
                    return e;
                }
            }
            // Reached when nothing matched, for example for 0 or 12.
            return null;
        }

        /**
         * For every constant, fromValue(b.getValue()) returns b. For example, Chest gives 4 and
         * fromValue(4) gives Chest.
         */
        public int getValue() {
            // The stored number; for Abs it is 1.
            return value;
        }

        /**
         * Returns the label resolved when BodyPart was initialized. A later change of language in
         * the same process does not alter it.
         */
        public String getLabel() {
            return label;
        }
    }
}
