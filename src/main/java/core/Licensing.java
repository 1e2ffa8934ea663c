/*
 * Decides which License the program runs under, using fixed in-class tables, two values read
 * through ConfigurationDao and one query on orders. load is the entry point. It looks the stored
 * guid up in LIC and lets a code from TRIALS take over in some cases. It then falls back to
 * revocation or License.FREE when the result is not a valid paid license, or adds the CRM feature
 * to a valid Lite one. All tables are immutable static fields built once during class
 * initialization by the small factories d, lic and trlic, so nothing here changes after load.
 * Under a dev configuration, load first checks the LIC keys and prints counts before resolving
 * anything.
 */
package core;

import bl.Configuration;
import bl.ConfigurationDao;

import com.google.common.base.CharMatcher;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import common.db.Conn;
import common.db.SqlSelect;

import core.model.License;
import core.model.LicenseType;
import core.model.LicensedUserCount;
import core.model.TourfxFeature;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import util.Log;

/**
 * All members are static and there is no instance state; every public method reads the tables
 * below, or the database through the Conn it is given.
 */
public class Licensing {
    /**
     * Trial licenses keyed by the license code stored in configuration, whereas LIC is keyed by
     * guid. Each value comes from trlic, with begin and end dates given day first. load consults
     * this map only when the stored code is non-empty, and getLicenseByCode reads only this map.
     * The codes are five characters including uppercase letters, so they would not pass the
     * character check that checkSerials applies to LIC keys; that check never looks at this map.
     * ImmutableMap.Builder.build rejects duplicate keys, so a repeated code makes class
     * initialization fail.
     */
    private static final Map<String, License> TRIALS = ImmutableMap.<String, License>builder().
            put("V2NT9", trlic(LicenseType.Pro, LicensedUserCount.Multi, d(1, 4, 2024), d(31, 5, 2024))).
            put("A2S1L", trlic(LicenseType.Lite, LicensedUserCount.Multi, d(1, 4, 2024), d(31, 5, 2024))).
            put("V2T9Q", trlic(LicenseType.Pro, LicensedUserCount.Multi, d(1, 5, 2024), d(15, 6, 2024))).
            put("D2AJZ", trlic(LicenseType.Pro, LicensedUserCount.Multi, d(1, 5, 2024), d(30, 6, 2024))).
            put("D2HMK", trlic(LicenseType.Lite, LicensedUserCount.Multi, d(1, 5, 2024), d(30, 6, 2024))).
            put("D2G77", trlic(LicenseType.Pro, LicensedUserCount.Multi, d(1, 6, 2024), d(31, 7, 2024))).
            put("D2PZE", trlic(LicenseType.Lite, LicensedUserCount.Multi, d(1, 6, 2024), d(31, 7, 2024))).
            put("R2T9S", trlic(LicenseType.Pro, LicensedUserCount.Multi, d(1, 7, 2024), d(31, 8, 2024))).
            put("Z2STV", trlic(LicenseType.Lite, LicensedUserCount.Multi, d(1, 7, 2024), d(31, 8, 2024))).
            build();

    /**
     * Licenses keyed by the guid that ConfigurationDao.getGuidAndLicenseCode returns; load starts
     * from the entry for that guid, or from License.NO_LICENSE when the guid is absent. Most
     * values come from lic, with begin and end in d's day, month, year order; a few use
     * germanLicense, dcampLicense or License.FREE instead. Keys must contain only lowercase
     * hexadecimal digits and hyphens, which checkSerials enforces under dev configuration. Guava's
     * builder throws on a duplicate key during build, so an entry whose guid is already present
     * breaks class loading. ImmutableMap keeps insertion order, which is the order printStat and
     * checkSerials visit.
     */
    private static final Map<String, License> LIC = ImmutableMap.<String, License>builder().
            put("f91965a4-f7ef-4f6e-8357-c5f8bc0123ef", lic(LicenseType.Pro, LicensedUserCount.Multi, d(12, 4, 2016), d(7, 6, 2020))).
            put("ed3ce6c0-4215-4e83-8169-f5f5f0ffe029", lic(LicenseType.Pro, LicensedUserCount.Multi, d(12 , 7 , 2016), d(13 , 2 , 2026))).
            put("352faaf7-9e6d-42e6-b8e2-5afa96d2f840", lic(LicenseType.Lite, LicensedUserCount.One, d(12 , 7 , 2016), d(5 , 4 , 2025))).
            put("400a4128-c929-426e-b3d5-77d807241864", lic(LicenseType.Pro, LicensedUserCount.Multi, d(12 , 7 , 2016), d(18 , 2 , 2023))).
            put("9af11859-29ad-44a9-8fb4-10a7f978cce7", lic(LicenseType.Pro, LicensedUserCount.Multi, d(12 , 7 , 2016), d(12 , 1 , 2018))).
            put("06cf15b7-1395-44c6-88cb-02968e785664", lic(LicenseType.Pro, LicensedUserCount.Multi, d(13 , 7 , 2016), d(19 , 7 , 2021))).
            put("24e0d072-7b2c-4de8-a0a7-248c947ebf75", lic(LicenseType.Pro, LicensedUserCount.Multi, d(13 , 7 , 2016), d(22 , 10 , 2020))).
            put("690ab178-59dd-4ce2-8949-269467b311af", lic(LicenseType.Pro, LicensedUserCount.Multi, d(13 , 7 , 2016), d(22 , 10 , 2020))).
            put("4489fa0e-2b21-420d-aa3c-211925bdd261", lic(LicenseType.Pro, LicensedUserCount.One, d(13 , 7 , 2016), d(17 , 5 , 2021))).
            put("4d8bcb3d-4cd4-42a8-907a-f2236b60c46d", lic(LicenseType.Pro, LicensedUserCount.One, d(15 , 7 , 2016), d(3 , 8 , 2025))).
            put("f7dc1752-be77-428d-a2dd-93f80e3eb6ad", lic(LicenseType.Pro, LicensedUserCount.Multi, d(15 , 7 , 2016), d(16 , 10 , 2018))).
            put("163290d9-182d-4e27-9f1d-2b305320b0a4", lic(LicenseType.Pro, LicensedUserCount.Multi, d(15 , 7 , 2016), d(18 , 7 , 2018))).
            put("139d3b10-e16c-4765-b2c1-76a171068521", lic(LicenseType.Pro, LicensedUserCount.One, d(20 , 7 , 2016), d(5 , 2 , 2021))).
            put("ad641d17-fc8a-48fa-a6cf-8e481b9b2ef0", lic(LicenseType.Pro, LicensedUserCount.Multi, d(27 , 7 , 2016), d(15 , 10 , 2019))).
            put("f5f74555-7f20-4e39-b028-8c15bf1fcd2e", lic(LicenseType.Pro, LicensedUserCount.Multi, d(1 , 8 , 2016), d(1 , 8 , 2017))).
            put("8cf4ea95-2ef8-4c3d-b615-082a6fb3b3e4", lic(LicenseType.Lite, LicensedUserCount.One, d(1 , 8 , 2016), d(15 , 3 , 2025))).
            put("d5105aa9-9c9b-4794-9b4e-a133c4657c35", lic(LicenseType.Pro, LicensedUserCount.Multi, d(28 , 7 , 2016), d(13 , 8 , 2025))).
            put("3880546a-1f47-433d-a643-0d8818424ba2", lic(LicenseType.Pro, LicensedUserCount.Multi, d(1 , 9 , 2016), d(5 , 6 , 2020))).
            put("43b4d5d1-d31d-4672-a58f-f7cf54c3dcdf", lic(LicenseType.Lite, LicensedUserCount.One, d(3 , 10 , 2017), d(29 , 4 , 2021))).
            put("939a4e08-abdb-4378-bd08-a384619fe455", lic(LicenseType.Pro, LicensedUserCount.Multi, d(7 , 9 , 2016), d(7 , 12 , 2016))).
            put("472c33e0-3265-49a9-809a-de3c09c948eb", lic(LicenseType.Pro, LicensedUserCount.One, d(9 , 9 , 2016), d(9 , 12 , 2016))).
            put("d568ad2e-3ddd-47ef-92e9-1783471f1c6d", lic(LicenseType.Lite, LicensedUserCount.One, d(16 , 9 , 2016), d(26 , 11 , 2019))).
            put("e3eb1465-51b5-45a0-b20c-afa111936f3d", lic(LicenseType.Pro, LicensedUserCount.One, d(19 , 9 , 2016), d(28 , 3 , 2017))).
            put("01917a71-0e5a-436f-a03c-475a02bba83c", lic(LicenseType.Pro, LicensedUserCount.Multi, d(21 , 9 , 2016), d(27 , 9 , 2022))).
            put("83e3b36d-7075-43e0-b0c0-ccf8096f2ac0", lic(LicenseType.Pro, LicensedUserCount.One, d(4 , 10 , 2016), d(16 , 11 , 2018))).
            put("0dcfabd3-8c3d-444c-a38a-62a891b6f863", lic(LicenseType.Pro, LicensedUserCount.One, d(5 , 10 , 2016), d(5 , 10 , 2017))).
            put("d5c0003d-f0e7-420a-a92d-989b147ec042", lic(LicenseType.Lite, LicensedUserCount.Multi, d(25 , 11 , 2016), d(31 , 1 , 2024))).
            put("b30de036-de6f-4514-bbca-257e2d288435", lic(LicenseType.Pro, LicensedUserCount.One, d(28 , 11 , 2016), d(11 , 3 , 2022))).
            put("8a4e0eef-b10c-4b3d-ac95-d2d7499b7acc", lic(LicenseType.Pro, LicensedUserCount.One, d(9 , 12 , 2016), d(3 , 5 , 2020))).
            put("e565edbf-1ea9-418d-8d01-877983c9905b", lic(LicenseType.Pro, LicensedUserCount.Multi, d(15 , 12 , 2016), d(7 , 1 , 2021))).
            put("1d7d5107-a8a2-4476-aa3e-72eb0f6cedbf", lic(LicenseType.Pro, LicensedUserCount.Multi, d(30 , 12 , 2016), d(31 , 12 , 2017))).
            put("f92301dd-793f-44ca-8a29-e8debfa2ba97", lic(LicenseType.Lite, LicensedUserCount.One, d(26 , 10 , 2021), d(25 , 10 , 2025))).
            put("7cdb14bb-7b91-4936-b083-616f652023dc", lic(LicenseType.Pro, LicensedUserCount.One, d(18 , 1 , 2017), d(6 , 3 , 2022))).
            put("118e7cd7-a82b-4e2b-80b1-654f99b16496", lic(LicenseType.Pro, LicensedUserCount.One, d(19 , 1 , 2017), d(19 , 4 , 2017))).
            put("142b8036-ca14-4fff-8797-fcfd2d730af0", lic(LicenseType.Pro, LicensedUserCount.One, d(24 , 1 , 2017), d(24 , 4 , 2017))).
            put("8d015e54-58f8-4566-b236-b15da1713b74", lic(LicenseType.Lite, LicensedUserCount.One, d(26 , 1 , 2017), d(22 , 8 , 2018))).
            put("2400b258-a12c-4610-a1ba-4b5b6f8f9b65", lic(LicenseType.Pro, LicensedUserCount.One, d(3 , 2 , 2017), d(3 , 5 , 2017))).
            put("2b4446ee-885c-41cb-80d6-e401e04d0716", lic(LicenseType.Pro, LicensedUserCount.One, d(8 , 2 , 2017), d(8 , 2 , 2018))).
            put("6eae12bd-9b33-4ab0-914b-828849d2ced1", lic(LicenseType.Pro, LicensedUserCount.One, d(9 , 2 , 2017), d(10 , 10 , 2019))).
            put("e778abf1-5d12-45d7-8591-082e97690010", lic(LicenseType.Pro, LicensedUserCount.One, d(1 , 3 , 2017), d(19 , 12 , 2018))).
            put("b1d7c74f-f4dc-42a3-9264-185c5947dc97", lic(LicenseType.Pro, LicensedUserCount.One, d(16 , 3 , 2017), d(31 , 12 , 2017))).
            put("ec30932d-1607-4c05-9335-e3a44ecc2769", germanLicense()).
            put("bbb6534a-6489-4cdf-b90b-1c7f310ef7d0", lic(LicenseType.Pro, LicensedUserCount.Multi, d(29 , 3 , 2017), d(29 , 6 , 2017))).
            put("6a110188-c378-4ab3-86af-67a2deed8df9", lic(LicenseType.Pro, LicensedUserCount.One, d(5 , 4 , 2017), d(5 , 7 , 2017))).
            put("b430a9b6-80fa-4b1f-a0d1-abce3d8e2f02", lic(LicenseType.Pro, LicensedUserCount.One, d(6 , 4 , 2017), d(12 , 9 , 2025))).
            put("2331f89c-456b-494a-b57d-870ddcbf5bd4", lic(LicenseType.Pro, LicensedUserCount.Multi, d(13 , 4 , 2017), d(23 , 3 , 2020))).
            put("887d1924-6c29-426c-b823-6e55ca4be31c", lic(LicenseType.Lite, LicensedUserCount.Multi, d(18 , 7 , 2017), d(18 , 7 , 2018))).
            put("3212bed1-6b22-41e5-b52e-1330aa41ab47", lic(LicenseType.Pro, LicensedUserCount.One, d(22 , 4 , 2017), d(22 , 7 , 2017))).
            put("30ad71e7-e9b6-4983-a335-24d1320171e8", lic(LicenseType.Lite, LicensedUserCount.One, d(24 , 4 , 2017), d(25 , 4 , 2020))).
            put("48a3ef84-8e5a-4b28-9958-a2a2f084059e", lic(LicenseType.Lite, LicensedUserCount.One, d(28 , 4 , 2017), d(28 , 4 , 2018))).
            put("5c7477b7-f751-4fbb-bb2f-17eef07d01da", dcampLicense()).
            put("42c79f2c-0d13-455f-89c0-90bf403ca29d", lic(LicenseType.Lite, LicensedUserCount.One, d(5 , 5 , 2017), d(5 , 5 , 2018))).
            put("6effb674-c00d-49c9-a213-731d843ac070", lic(LicenseType.Lite, LicensedUserCount.One, d(10 , 5 , 2017), d(31 , 5 , 2019))).
            put("14d360d3-5c53-4aab-92d4-07d15490cd1a", lic(LicenseType.Pro, LicensedUserCount.Multi, d(11 , 5 , 2017), d(11 , 5 , 2018))).
            put("747f0f34-6d46-486a-8236-2bbc413f8cd3", lic(LicenseType.Lite, LicensedUserCount.One, d(12 , 5 , 2017), d(13 , 5 , 2019))).
            put("3711d064-8990-477c-ae48-d9bce3316d0f", lic(LicenseType.Lite, LicensedUserCount.One, d(12 , 5 , 2017), d(12 , 5 , 2018))).
            put("e83ff404-35aa-48ed-b6a3-2d3807053296", lic(LicenseType.Lite, LicensedUserCount.One, d(16 , 5 , 2017), d(16 , 5 , 2020))).
            put("73557023-d7e8-491f-9235-90ea227a2146", lic(LicenseType.Pro, LicensedUserCount.Multi, d(17 , 5 , 2017), d(18 , 5 , 2020))).
            put("4c206735-60c3-4499-9f60-c5a022c820de", lic(LicenseType.Lite, LicensedUserCount.One, d(26 , 5 , 2017), d(7 , 2 , 2020))).
            put("efdadb76-a9fc-4c1b-8b95-ec7d140b695c", lic(LicenseType.Pro, LicensedUserCount.Multi, d(30 , 5 , 2017), d(14 , 4 , 2020))).
            put("964169ca-2b79-4d07-a8cb-588066329220", lic(LicenseType.Pro, LicensedUserCount.Multi, d(7 , 6 , 2017), d(8 , 6 , 2021))).
            put("17b64b06-1e9e-4a01-b99f-85edea16dc48", lic(LicenseType.Lite, LicensedUserCount.One, d(8 , 6 , 2017), d(8 , 6 , 2018))).
            put("34399340-02e3-464e-82ec-1356afa5283d", lic(LicenseType.Lite, LicensedUserCount.Multi, d(9 , 6 , 2017), d(10 , 6 , 2024))).
            put("0241a821-61eb-4eff-829b-0e4991ff5288", lic(LicenseType.Lite, LicensedUserCount.One, d(22 , 6 , 2017), d(22 , 6 , 2018))).
            put("5a959290-7776-4265-982a-994405d2c04f", lic(LicenseType.Pro, LicensedUserCount.One, d(23 , 6 , 2017), d(23 , 6 , 2018))).
            put("b59731f8-6360-4373-b1d8-a3a3c23c6de0", lic(LicenseType.Lite, LicensedUserCount.Multi, d(23 , 6 , 2017), d(19 , 9 , 2020))).
            put("e4a2bdaf-e713-4976-abbe-ae65d102b10a", lic(LicenseType.Pro, LicensedUserCount.Multi, d(3 , 7 , 2017), d(4 , 7 , 2019))).
            put("1237337b-4120-4032-b187-4cbe97e4caf7", lic(LicenseType.Lite, LicensedUserCount.One, d(5 , 7 , 2017), d(5 , 7 , 2019))).
            put("1111e8f9-8a6e-45c0-aafa-c70c3f8bd285", lic(LicenseType.Lite, LicensedUserCount.One, d(7 , 7 , 2017), d(7 , 7 , 2018))).
            put("3ca14b6f-c6b3-4f13-ba22-bd82893e7b14", lic(LicenseType.Lite, LicensedUserCount.One, d(7 , 7 , 2017), d(1 , 8 , 2025))).
            put("02e03f19-3053-4dd4-94ff-b9b5eaf3399e", lic(LicenseType.Pro, LicensedUserCount.Multi, d(7 , 7 , 2017), d(8 , 7 , 2020))).
            put("196a5eb9-61af-45b0-a6f0-722d6f290994", lic(LicenseType.Lite, LicensedUserCount.Multi, d(7 , 7 , 2017), d(10 , 8 , 2021))).
            put("c6c4150a-3c03-466e-ba14-aeaffb56a88c", License.FREE).
            put("fb59e9f5-72db-4b75-949d-26ba25122d2e", lic(LicenseType.Lite, LicensedUserCount.Multi, d(24, 7, 2017), d(25, 7, 2020))).
            put("4ce96381-8725-4e2f-b732-59aedec620d0", lic(LicenseType.Lite, LicensedUserCount.Multi, d(31, 7, 2017), d(1, 8, 2022))).
            put("94d9ad97-a06b-4f2b-918e-6374d4196cd9", lic(LicenseType.Lite, LicensedUserCount.Multi, d(17 , 8 , 2017), d(18 , 8 , 2025))).
            put("0dffea73-58ae-46fe-9175-7cb96646bcbb", lic(LicenseType.Pro, LicensedUserCount.One, d(31, 8, 2017), d(12, 8, 2023))).
            put("b4a988d1-323c-4308-a41b-ffdbc85ce08c", lic(LicenseType.Pro, LicensedUserCount.Multi, d(4, 9, 2017), d(4, 12, 2017))).
            put("f2145b9d-c1bd-44b8-8d30-f928a2387dfb", lic(LicenseType.Lite, LicensedUserCount.Multi, d(5 , 9 , 2017), d(10 , 9 , 2024))).
            put("4f1e1f8e-012a-4a37-8561-d3deae187061", lic(LicenseType.Lite, LicensedUserCount.One, d(3 , 11 , 2017), d(16 , 6 , 2023))).
            put("21623923-5475-4f9b-ae3b-b70fb61d9ded", lic(LicenseType.Lite, LicensedUserCount.One, d(5 , 9 , 2017), d(5 , 9 , 2018))).
            put("5f1f20db-878f-43f7-9099-f5f09f3638da", lic(LicenseType.Lite, LicensedUserCount.One, d(26 , 5 , 2018), d(26 , 5 , 2019))).
            put("0ff2cc0c-2ae7-499f-8b0b-59227331feb0", lic(LicenseType.Lite, LicensedUserCount.One, d(12 , 9 , 2017), d(12 , 9 , 2018))).
            put("9467e0cc-9cd4-4b31-8e23-d61d4af444ff", lic(LicenseType.Lite, LicensedUserCount.One, d(15 , 9 , 2017), d(20 , 10 , 2025))).
            put("83c61c75-ba23-4044-bb44-4b31c4f3011a", lic(LicenseType.Lite, LicensedUserCount.One, d(21 , 9 , 2017), d(28 , 3 , 2025))).
            put("34568b67-2109-43f3-9672-4e2934843e4e", lic(LicenseType.Lite, LicensedUserCount.One, d(28 , 9 , 2017), d(28 , 9 , 2018))).
            put("8431f2b8-3336-4b4a-aa1f-0e7367ee340e", lic(LicenseType.Lite, LicensedUserCount.Multi, d(28 , 9 , 2017), d(28 , 9 , 2022))).
            put("e1dc987f-521e-4e29-a85e-17b7eac6d1b6", lic(LicenseType.Pro, LicensedUserCount.One, d(8 , 11 , 2017), d(23 , 12 , 2022))).
            put("4d270b2d-ad7a-477e-9530-16d29591baf4", lic(LicenseType.Lite, LicensedUserCount.One, d(13 , 11 , 2017), d(13 , 11 , 2018))).
            put("85384943-db99-4c42-8a85-e999c7b73feb", lic(LicenseType.Lite, LicensedUserCount.Multi, d(14 , 11 , 2017), d(14 , 11 , 2019))).
            put("1796dbcf-488e-474a-8d26-b074538df3e9", lic(LicenseType.Lite, LicensedUserCount.One, d(17 , 11 , 2017), d(30 , 1 , 2023))).
            put("b115b067-d20c-4e55-95ca-1a7b16a14fb0", lic(LicenseType.Lite, LicensedUserCount.One, d(24 , 11 , 2017), d(30 , 11 , 2022))).
            put("270632ea-251b-4d61-8d52-8f7be0737d9e", lic(LicenseType.Lite, LicensedUserCount.Multi, d(28 , 11 , 2017), d(28 , 11 , 2025))).
            put("04c5cd1a-3563-4579-88bb-0caa014041d9", lic(LicenseType.Lite, LicensedUserCount.One, d(28 , 11 , 2017), d(12 , 12 , 2024))).
            put("5c9ca207-b077-4f18-8104-4bbc7dddb379", lic(LicenseType.Lite, LicensedUserCount.One, d(5 , 12 , 2017), d(5 , 12 , 2018))).
            put("51bb8b16-0428-4f52-9aad-78437008c940", lic(LicenseType.Pro, LicensedUserCount.One, d(15 , 1 , 2018), d(18 , 7 , 2018))).
            put("b5c6d10e-b5ac-452d-a503-866d2a2804fa", lic(LicenseType.Lite, LicensedUserCount.One, d(24 , 1 , 2018), d(24 , 1 , 2019))).
            put("1201e75a-7951-4eaa-803a-52eb4a108103", lic(LicenseType.Lite, LicensedUserCount.Multi, d(27 , 1 , 2018), d(27 , 1 , 2019))).
            put("32081ef7-89c7-4239-ae5d-bc64e7a01b63", lic(LicenseType.Lite, LicensedUserCount.One, d(29 , 1 , 2018), d(29 , 1 , 2019))).
            put("d4c937fc-1ea1-42ac-a040-7bce740f676b", lic(LicenseType.Lite, LicensedUserCount.One, d(3 , 2 , 2018), d(15 , 7 , 2021))).
            put("aa195de0-c031-458e-8bfb-2614935ff3c4", lic(LicenseType.Mac, LicensedUserCount.Multi, d(12 , 2 , 2018), d(1 , 8 , 2025))).
            put("8d4db26a-fde3-4b2c-b76f-b5eecc59e330", lic(LicenseType.Lite, LicensedUserCount.One, d(16 , 2 , 2018), d(16 , 2 , 2019))).
            put("52dc793c-f7cd-40b0-a1e8-e7baeb6b637d", lic(LicenseType.Lite, LicensedUserCount.One, d(26 , 2 , 2018), d(16 , 6 , 2021))).
            put("91c2bfd7-45f5-4ae4-b593-dc0d30d2507d", lic(LicenseType.Lite, LicensedUserCount.Multi, d(8 , 7 , 2020), d(7 , 7 , 2021))).
            put("34de6a04-cfa7-481f-810a-f1c166d289b9", lic(LicenseType.Pro, LicensedUserCount.Multi, d(27 , 2 , 2018), d(27 , 2 , 2021))).
            put("b5a44f53-9126-4a6b-8015-7ff7160cd152", lic(LicenseType.Pro, LicensedUserCount.One, d(1 , 3 , 2018), d(17 , 1 , 2023))).
            put("7c4493cc-4749-4922-b7f4-c0070240f4d4", lic(LicenseType.Lite, LicensedUserCount.One, d(15 , 3 , 2018), d(15 , 3 , 2019))).
            put("7b103afc-8eb7-4d0c-9efb-397da3673ff3", lic(LicenseType.Lite, LicensedUserCount.One, d(20 , 3 , 2018), d(20 , 3 , 2019))).
            put("2f9eb84f-92b2-4d8b-9099-a7432e081ade", lic(LicenseType.Pro, LicensedUserCount.Multi, d(9 , 4 , 2018), d(15 , 4 , 2021))).
            put("1f2a2d94-b13d-4d69-832b-d7165833ea64", lic(LicenseType.Lite, LicensedUserCount.Multi, d(18 , 4 , 2018), d(8 , 2 , 2025))).
            put("0fc6dbfc-50cb-4abc-903b-10d7cf88f6b4", lic(LicenseType.Lite, LicensedUserCount.One, d(7 , 5 , 2018), d(7 , 5 , 2020))).
            put("9e441a72-e6cd-4f6c-ad74-82f04b978145", lic(LicenseType.Lite, LicensedUserCount.One, d(22 , 5 , 2018), d(22 , 5 , 2020))).
            put("dc70a646-dd46-496e-944e-64d5a2f942af", lic(LicenseType.Lite, LicensedUserCount.One, d(23 , 5 , 2018), d(23 , 5 , 2019))).
            put("96e27a08-54c1-4a2f-93e5-62ee23a89683", lic(LicenseType.Lite, LicensedUserCount.Multi, d(23 , 5 , 2018), d(23 , 5 , 2019))).
            put("d85bf7f5-ffb7-4512-8422-8531513983cc", lic(LicenseType.Pro, LicensedUserCount.One, d(24 , 5 , 2018), d(24 , 8 , 2019))).
            put("989f8c5f-5bf0-4fb4-8b17-796d019d62c4", lic(LicenseType.Lite, LicensedUserCount.One, d(6 , 6 , 2018), d(6 , 6 , 2019))).
            put("098b0a76-048d-42cd-bb01-b277fc701d27", lic(LicenseType.Lite, LicensedUserCount.One, d(14 , 6 , 2018), d(14 , 6 , 2021))).
            put("1a9b6a8b-a209-4ede-a272-03a055af9708", lic(LicenseType.Lite, LicensedUserCount.Multi, d(15 , 6 , 2018), d(28 , 6 , 2025))).
            put("6d5ccbd1-f6fd-4044-8646-58fe8729dbdb", lic(LicenseType.Pro, LicensedUserCount.Multi, d(16 , 6 , 2018), d(16 , 9 , 2018))).
            put("7df297b7-1c86-4641-af92-32d17a82ffe2", lic(LicenseType.Pro, LicensedUserCount.Multi, d(3 , 7 , 2018), d(4 , 1 , 2026))).
            put("70145805-0e84-4c99-a2d7-a8afe7001315", lic(LicenseType.Pro, LicensedUserCount.One, d(4, 7, 2018), d(4, 7, 2019))).
            put("a26b1273-7367-476a-bbca-14d91256dea6", lic(LicenseType.Pro, LicensedUserCount.Multi, d(21, 7, 2018), d(21, 10, 2018))).
            put("ff36d0a4-6783-496c-9dbd-d5eaa6833c06", lic(LicenseType.Pro, LicensedUserCount.Multi, d(28 , 7 , 2018), d(28 , 7 , 2019))).
            put("16e30099-8fe1-43f7-9057-1cccc4971069", lic(LicenseType.Lite, LicensedUserCount.Multi, d(31 , 7 , 2018), d(31 , 7 , 2025))).
            put("a4acfaeb-0d2a-4cd2-b95d-5d7fb80e544a", lic(LicenseType.Lite, LicensedUserCount.One, d(6 , 8 , 2018), d(6 , 8 , 2019))).
            put("b10e1ff7-0ec5-4a7e-be4a-c28575da09bf", lic(LicenseType.Lite, LicensedUserCount.One, d(27 , 5 , 2024), d(26 , 5 , 2025))).
            put("0965d2d0-6899-4ca9-94b1-ae674535c906", lic(LicenseType.Lite, LicensedUserCount.Multi, d(7 , 8 , 2018), d(14 , 8 , 2021))).
            put("681d9582-ce1a-44ab-a6c6-befa83ded7c1", lic(LicenseType.Lite, LicensedUserCount.One, d(28 , 8 , 2018), d(22 , 11 , 2020))).
            put("da639b04-b33f-4061-b583-34b2b1fed8be", lic(LicenseType.Lite, LicensedUserCount.One, d(31 , 8 , 2018), d(31 , 8 , 2019))).
            put("986f6917-be7c-4e80-a036-3b09e5177080", lic(LicenseType.Pro, LicensedUserCount.One, d(25 , 9 , 2018), d(25 , 9 , 2019))).
            put("01c924bf-2bea-4a3b-95b3-532be4465dbe", lic(LicenseType.Lite, LicensedUserCount.One, d(18 , 10 , 2018), d(18 , 10 , 2019))).
            put("7858fdd6-c1ad-4c39-b5da-689f07d5bdec", lic(LicenseType.Lite, LicensedUserCount.One, d(20 , 10 , 2018), d(20 , 10 , 2025))).
            put("bfe01bdc-7998-4eb2-8a69-861887a903f6", lic(LicenseType.Lite, LicensedUserCount.Multi, d(1 , 11 , 2018), d(1 , 11 , 2019))).
            put("a71b0937-5b0b-4588-9030-f8ec038b4ebd", lic(LicenseType.Lite, LicensedUserCount.One, d(30 , 11 , 2018), d(30 , 11 , 2019))).
            put("ce0d7ee4-c250-46c3-ac4d-7ecd0137521e", lic(LicenseType.Pro, LicensedUserCount.Multi, d(28 , 12 , 2018), d(23 , 7 , 2020))).
            put("90bb5805-3a5d-459c-9fd4-39af5f2ce607", lic(LicenseType.Lite, LicensedUserCount.One, d(16 , 1 , 2019), d(16 , 1 , 2021))).
            put("7736ba04-deb9-41e2-8b0d-e447c5f0924f", lic(LicenseType.Pro, LicensedUserCount.Multi, d(21 , 1 , 2019), d(21, 4 , 2021))).
            put("6b7fa586-b7e8-4093-8ddd-ec91f23afd7d", lic(LicenseType.Lite, LicensedUserCount.One, d(30 , 1 , 2019), d(24 , 2 , 2021))).
            put("8210447f-d960-43ed-a252-568221d384cc", lic(LicenseType.Lite, LicensedUserCount.One, d(25 , 2 , 2020), d(24 , 2 , 2021))).
            put("f0c071d1-aa01-4b31-9d6a-20eaf0fc59f5", lic(LicenseType.Lite, LicensedUserCount.Multi, d(5 , 2 , 2019), d(5 , 2 , 2020))).
            put("6d599759-725b-40ce-a9a2-dde27d2d83ed", lic(LicenseType.Lite, LicensedUserCount.One, d(5 , 2 , 2019), d(5 , 2 , 2020))).
            put("bf7b1e94-63ff-4463-8977-4bb445be02a8", lic(LicenseType.Lite, LicensedUserCount.One, d(26 , 2 , 2019), d(26 , 2 , 2020))).
            put("8144e873-9b7c-44e6-8d28-eacea613f225", lic(LicenseType.Lite, LicensedUserCount.One, d(28 , 2 , 2019), d(28 , 2 , 2020))).
            put("8acfef4d-e19c-4b4b-9bd2-fdf86531e6e0", lic(LicenseType.Pro, LicensedUserCount.One, d(6 , 3 , 2019), d(6 , 6 , 2019))).
            put("bd0528ed-bbdb-48ee-8093-3583bcb5ce76", lic(LicenseType.Lite, LicensedUserCount.One, d(12 , 3 , 2019), d(12 , 3 , 2020))).
            put("024ed2f3-9e17-4b15-b1ce-0656539e51c2", lic(LicenseType.Pro, LicensedUserCount.Multi, d(13 , 3 , 2019), d(7 , 4 , 2025))).
            put("543f9a22-0b0c-460a-96ed-d5e10ae8121f", lic(LicenseType.Pro, LicensedUserCount.One, d(13 , 3 , 2019), d(7 , 4 , 2025))).
            put("3c04f924-dab3-4119-af6c-1641da0e3b0c", lic(LicenseType.Lite, LicensedUserCount.One, d(1 , 4 , 2019), d(1 , 4 , 2020))).
            put("b81c3d46-7297-44d4-862a-68e1f8eb104b", lic(LicenseType.Lite, LicensedUserCount.One, d(2 , 4 , 2019), d(3 , 8 , 2025))).
            put("c0ce3ad7-f0e0-4c0f-9226-77fc0c0fca18", lic(LicenseType.Lite, LicensedUserCount.One, d(9 , 4 , 2019), d(9 , 4 , 2020))).
            put("62c6a3b8-da7d-4e30-82aa-10deacb54a99", lic(LicenseType.Pro, LicensedUserCount.Multi, d(19 , 4 , 2019), d(17, 9 , 2022))).
            put("d478c292-5de8-46db-81d7-c57de4bc33a4", lic(LicenseType.Lite, LicensedUserCount.One, d(20 , 5 , 2019), d(20 , 5 , 2020))).
            put("d7a059e9-84e3-40f8-86cc-1897a69c73b5", lic(LicenseType.Lite, LicensedUserCount.One, d(18 , 6 , 2019), d(18 , 6 , 2020))).
            put("ed87bddc-b512-4c0a-9980-8bc0a9f46229", lic(LicenseType.Pro, LicensedUserCount.One, d(19 , 6 , 2019), d(19 , 6 , 2020))).
            put("f6ab2188-f6b5-4678-8df8-9cd8ee58ffc3", lic(LicenseType.Lite, LicensedUserCount.One, d(15 , 7 , 2019), d(15 , 7 , 2020))).
            put("0410112b-a22b-4176-860f-a1da3ebfeace", lic(LicenseType.Lite, LicensedUserCount.One, d(15 , 7 , 2019), d(15 , 7 , 2020))).
            put("11943272-349e-40f9-a274-88a69c751525", lic(LicenseType.Pro, LicensedUserCount.Multi, d(2 , 8 , 2019), d(2 , 2 , 2020))).
            put("2b8df403-3f87-49a2-98ec-a9dc032470ea", lic(LicenseType.Lite, LicensedUserCount.One, d(5 , 8 , 2019), d(5 , 8 , 2020))).
            put("e8a2f52c-24db-4bb8-b59e-6a06abd30cf5", lic(LicenseType.Lite, LicensedUserCount.One, d(6 , 8 , 2019), d(6 , 8 , 2020))).
            put("378160e6-3212-492a-8288-6a285d921a97", lic(LicenseType.Lite, LicensedUserCount.One, d(13 , 9 , 2019), d(16 , 9 , 2020))).
            put("c9dc1845-306e-44c5-b7e3-e6d9203247bd", lic(LicenseType.Lite, LicensedUserCount.Multi, d(3 , 10 , 2019), d(18 , 3 , 2022))).
            put("85a5108e-81fc-4155-9f75-197916f09761", lic(LicenseType.Lite, LicensedUserCount.One, d(11 , 11 , 2019), d(11 , 11 , 2020))).
            put("b2cef5cb-0da1-40a1-b2b5-5a6ff6e23f45", lic(LicenseType.Lite, LicensedUserCount.Multi, d(20 , 11 , 2019), d(20 , 11 , 2020))).
            put("22c93dea-c456-44dd-812c-c13931741c32", lic(LicenseType.Pro, LicensedUserCount.Multi, d(25 , 11 , 2019), d(25 , 8 , 2025))).
            put("9df58e5b-b43f-43fd-b1a8-7e2d6a215319", lic(LicenseType.Lite, LicensedUserCount.Multi, d(18 , 12 , 2019), d(18 , 12 , 2020))).
            put("c20b35bb-fed0-4557-ab83-094722802b67", lic(LicenseType.Lite, LicensedUserCount.One, d(14 , 1 , 2020), d(13 , 1 , 2022))).
            put("354b3494-3014-4ac3-814e-a8edc6f8a98e", lic(LicenseType.Lite, LicensedUserCount.One, d(11 , 2 , 2020), d(10 , 2 , 2021))).
            put("cf537859-9023-4fca-9949-b54b7f03be5c", lic(LicenseType.Pro, LicensedUserCount.One, d(26 , 2 , 2020), d(23 , 5, 2021))).
            put("b9b25fef-13bf-4270-a017-328b0bbb8df2", lic(LicenseType.Pro, LicensedUserCount.Multi, d(4 , 3 , 2020), d(3 , 6 , 2020))).
            put("1041594f-cfba-4af9-80e3-df6104cf7e9c", lic(LicenseType.Pro, LicensedUserCount.One, d(10 , 3 , 2020), d(9 , 6 , 2020))).
            put("6d529b87-46bc-4f19-8348-d17c5f360661", lic(LicenseType.Lite, LicensedUserCount.One, d(11 , 3 , 2020), d(10 , 3 , 2021))).
            put("04b838c2-c829-4b61-9a6e-7cc0f10e6bee", lic(LicenseType.Lite, LicensedUserCount.One, d(7 , 8 , 2020), d(6 , 8 , 2025))).
            put("ec385fd8-30c5-452b-9986-f6cb6561ca69", lic(LicenseType.Lite, LicensedUserCount.One, d(2 , 10 , 2020), d(1 , 10 , 2021))).
            put("b6a9025c-b140-4a05-9b42-0524ca7aaaca", lic(LicenseType.Lite, LicensedUserCount.Multi, d(2 , 11 , 2020), d(8 , 11 , 2023))).
            put("e0c93a8c-fc2a-4adf-8117-bf011dfb2f45", lic(LicenseType.Pro, LicensedUserCount.Multi, d(28 , 1 , 2021), d(27 , 1 , 2022))).
            put("89371614-83c1-4667-9d80-c5e935937c3e", lic(LicenseType.Pro, LicensedUserCount.One, d(18 , 2 , 2021), d(3 , 4 , 2025))).
            put("f486e661-d0d8-4466-949c-6b22c98cdc21", lic(LicenseType.Lite, LicensedUserCount.One, d(18 , 2 , 2021), d(14 , 2 , 2025))).
            put("5ba93d3f-c110-4c6b-a510-f3a2eee87edb", lic(LicenseType.Lite, LicensedUserCount.One, d(18 , 3 , 2021), d(17 , 3 , 2022))).
            put("9984d1ab-a2b8-4ce5-812a-8c75f9c7680f", lic(LicenseType.Lite, LicensedUserCount.One, d(31 , 3 , 2021), d(30 , 3 , 2022))).
            put("eafeb451-0967-421e-9971-d2456e43770b", lic(LicenseType.Pro, LicensedUserCount.Multi, d(5 , 4 , 2021), d(4, 10 , 2024))).
            put("2be913f7-0fbf-40ef-adde-64b914c022f8", lic(LicenseType.Lite, LicensedUserCount.One, d(7 , 4 , 2021), d(6 , 4 , 2022))).
            put("b6a6ee7b-36b8-4252-96c4-371726ac8b88", lic(LicenseType.Lite, LicensedUserCount.One, d(24 , 2 , 2021), d(23 , 2, 2025))).
            put("adcc7bfe-1846-43e0-aad5-dc3770dfc99c", lic(LicenseType.Lite, LicensedUserCount.Multi, d(24 , 4 , 2021), d(23 , 4 , 2025))).
            put("3dc4d420-f7c7-4f73-ab5c-5ec70c6b37ce", lic(LicenseType.Lite, LicensedUserCount.One, d(25 , 5 , 2021), d(24 ,5, 2022))).
            put("b2520f63-b395-43fe-a018-45a0941f6004", lic(LicenseType.Lite, LicensedUserCount.One, d(25 , 5 , 2021), d(24 ,5, 2022))).
            put("598ddfde-fc20-41c8-8d68-cd38654fb8ba", lic(LicenseType.Lite, LicensedUserCount.One, d(2 , 7 , 2021), d(9 , 7 , 2024))).
            put("5e8e3a0d-1ead-43ac-a991-19373944a5b0", lic(LicenseType.Lite, LicensedUserCount.Multi, d(4 , 8 , 2021), d(14 ,2, 2024))).
            put("3aeeb787-20f1-4265-a6d5-37e9205264bf", lic(LicenseType.Pro, LicensedUserCount.Multi, d(6 , 8 , 2021), d(5 , 11 , 2021))).
            put("2e67c963-4c37-4115-9a3a-f6b5b621e3dd", lic(LicenseType.Lite, LicensedUserCount.Multi, d(6 , 8 , 2021), d(5 , 8 , 2024))).
            put("78570259-d1a9-4709-8200-e4d5ed03ca90", lic(LicenseType.Lite, LicensedUserCount.One, d(5, 8, 2021), d(21 ,9, 2024))).
            put("0a644240-6124-488f-90b5-6cb9f660cd03", lic(LicenseType.Lite, LicensedUserCount.One, d(27 , 9 , 2021), d(2 , 10 , 2023))).
            put("588fe70f-7a41-486c-9d19-5a5ac7c180e1", lic(LicenseType.Lite, LicensedUserCount.One, d(30 , 9 , 2021), d(30 , 9 , 2022))).
            put("eea5c21b-5cc9-4c03-bd2c-a038eb07faf3", lic(LicenseType.Pro, LicensedUserCount.One, d(18, 10 , 2021), d(17, 10, 2022))).
            put("c8efc1c9-b94e-4e01-ae1c-a425a5c2e3ed", lic(LicenseType.Lite, LicensedUserCount.One, d(7, 1 , 2022), d(6 , 1 , 2023))).
            put("f66eafaf-34fd-43ea-b5f2-4e22f8260868", lic(LicenseType.Pro, LicensedUserCount.Multi, d(30, 12 , 2021), d(12 , 1 , 2023))).
            put("64d5682d-5139-4c21-8fa3-1d1788f3123f", lic(LicenseType.Lite, LicensedUserCount.One, d(1 , 2 , 2022), d(31 , 1 , 2025))).
            put("f985f99a-e968-462b-bcba-db1d9ae4a4cd", lic(LicenseType.Lite, LicensedUserCount.One, d(3 , 2 , 2022), d(2 , 2 , 2023))).
            put("98470328-c466-40a6-8fa4-d61aacacfd53", lic(LicenseType.Lite, LicensedUserCount.One, d(17 , 2 , 2022), d(16, 2, 2024))).
            put("4427419a-bdaa-48c5-8f13-153a094fd90b", lic(LicenseType.Lite, LicensedUserCount.One, d(17 , 2 , 2022), d(7 , 3 , 2024))).
            put("6015d225-04e0-483e-9fec-f559008e707f", lic(LicenseType.Lite, LicensedUserCount.One, d(11, 5 , 2022), d(11 , 5 , 2025))).
            put("f5d88867-5e9b-43b2-a429-7feef90f88df", lic(LicenseType.Pro, LicensedUserCount.Multi, d(18, 5 , 2022), d(5 , 12 , 2023))).
            put("1d058aea-87b6-4e9c-be08-340d6a673d1a", lic(LicenseType.Lite, LicensedUserCount.Multi, d(11 , 6 , 2022), d(10 , 6 , 2024))).
            put("66afe5f7-19b2-41d8-bbf1-57bec96e1f31", lic(LicenseType.Mac, LicensedUserCount.Multi, d(15, 6 , 2022), d(14 , 6 , 2023))).
            put("056c1b6a-87e3-4765-a502-2aab8d986768", lic(LicenseType.Pro, LicensedUserCount.One, d(19 , 6 , 2022), d(18 , 6 , 2025))).
            put("2245a576-cc64-4543-a82d-8b287fdfbdd8", lic(LicenseType.Lite, LicensedUserCount.One, d(11 , 8 , 2022), d(10 , 8 , 2023))).
            put("e34de05c-fe25-4bbf-bf9f-42b2d97811fe", lic(LicenseType.Lite, LicensedUserCount.One, d(11 , 8 , 2022), d(12 , 8 , 2025))).
            put("b98dcbbf-032e-41f5-a203-6ed7f3f6ac5f", lic(LicenseType.Pro, LicensedUserCount.One, d(19 , 5 , 2023), d(19, 5, 2025))).
            put("76f737bb-ad3b-46bb-a681-d8b9ec517d05", lic(LicenseType.Lite, LicensedUserCount.One, d(30, 5 , 2023), d(29 , 5 , 2024))).
            put("91d02b0f-9c5b-45c8-bf51-b07470f250a0", lic(LicenseType.Lite, LicensedUserCount.One, d(30 , 8 , 2023), d(30 , 8 , 2025))).
            put("95595a81-ceef-4454-80f6-bb2dc1ea14d3", lic(LicenseType.Lite, LicensedUserCount.One, d(22 , 9 , 2023), d(21 , 9 , 2024))).
            put("32fb1757-3d84-4d6e-afc6-8e28def42e1b", lic(LicenseType.Pro, LicensedUserCount.One, d(11 , 6 , 2024), d(10 , 6 , 2025))).
            put("7f39bcf8-5ad2-436e-bd79-849917562d6d", lic(LicenseType.Lite, LicensedUserCount.One, d(27 , 6 , 2024), d(26, 6, 2025))).
            put("3445b662-ac84-4b57-9b26-3e4352d5db97", lic(LicenseType.Pro, LicensedUserCount.One, d(13 , 8 , 2024), d(13 , 11 , 2024))).
            put("4af2d35f-fd8d-44ec-91e9-03ea9f4e7853", lic(LicenseType.Pro, LicensedUserCount.One, d(2 , 12 , 2024), d(1 , 3 , 2025))).
            put("4b095e5f-0280-45a3-bc56-132f383cd94c", lic(LicenseType.Pro, LicensedUserCount.Multi, d(20 , 12 , 2024), d(19 , 12 , 2025))).
            build();


    /**
     * Guids whose license is withdrawn. load checks this set only when the license it has resolved
     * so far is not a valid paid one. A match then forces License.NO_LICENSE, which also skips the
     * License.FREE fallback. isRevoked exposes the same membership test to callers.
     */
    private static final Set<String> REVOKED_LICENSES = ImmutableSet.of("ce37edb7-99de-42ca-9c8a-1ba32f2f8828");

    /**
     * Builds the value for one LIC entry through License's six-argument constructor: type Free,
     * Multi users, an active range from License.MILLENIUM to License.INFINITY_DATE, and false in
     * the position where lic passes false and trlic passes true. It also passes an explicit
     * feature list. Because its type is Free, load never swaps it for License.FREE, so its listed
     * features stay in effect.
     */
    private static License germanLicense() {
        return new License(LicenseType.Free, //
                LicensedUserCount.Multi, //
                License.MILLENIUM, //
                License.INFINITY_DATE, //
                false, //
                ImmutableList.of(TourfxFeature.TouroperatorRates, TourfxFeature.NewOrderCatalog));
    }

    /**
     * Same shape as germanLicense and differing only in the feature list. As a Free-type license
     * with its own features, it is kept by load rather than replaced with License.FREE.
     */
    private static License dcampLicense() {
        return new License(LicenseType.Free, //
                LicensedUserCount.Multi, //
                License.MILLENIUM, //
                License.INFINITY_DATE, //
                false, //
                ImmutableList.of(TourfxFeature.Camp, TourfxFeature.CorporateCustomers, TourfxFeature.Invoice));
    }


    /**
     * Takes its arguments day first so the table rows read day, month, year, and reorders them for
     * LocalDate.of(year, month, day); for example d(5, 3, y) is day 5 of month 3 of year y.
     * LocalDate.of throws DateTimeException for a day that does not exist, such as d(31, 2, y).
     * Every call happens inside a static field initializer, so such an error would fail class
     * initialization.
     */
    private static LocalDate d(int day, int month, int year) {
        return LocalDate.of(year, month, day);
    }


    /**
     * Factory for TRIALS values through the five-argument License constructor; it differs from lic
     * only in passing true as the last argument. actBegin and actEnd are passed straight through,
     * with no ordering check at this level.
     */
    private static License trlic(LicenseType type, LicensedUserCount count,
                                 LocalDate actBegin, LocalDate actEnd) {
        return new License(type, count, actBegin, actEnd, true);
    }


    /**
     * Factory for LIC values, identical to trlic except that the last constructor argument is
     * false. Unlike germanLicense and dcampLicense, it supplies no feature list.
     */
    private static License lic(LicenseType type, LicensedUserCount count,
                               LocalDate actBegin, LocalDate actEnd) {
        return new License(type, count, actBegin, actEnd, false);
    }

    /**
     * Looks the code up in TRIALS only, so a guid key from LIC, or any unknown code, yields
     * Optional.empty(). The Optional wraps the same License object the map holds.
     */
    public static Optional<License> getLicenseByCode(String code) {
        if (TRIALS.containsKey(code)) {
            // ImmutableMap holds no null values, so once containsKey has succeeded, get cannot
            // hand null to Optional.of.
            return Optional.of(TRIALS.get(code));
        }
        return Optional.empty();
    }

    /**
     * Plain membership test on REVOKED_LICENSES. load passes the configured guid here, not the
     * license code, so only guids in that set have any effect there.
     */
    public static boolean isRevoked(String code) {
        return REVOKED_LICENSES.contains(code);
    }

    /**
     * По всем источникам получает набор полномочий
     */
    public static License load(Conn conn) {
        // Runs before any lookup. Under dev configuration, a malformed LIC key therefore throws a
        // RuntimeException out of load. The catch below handles only SQLException, so that error
        // is not swallowed.
        checkSerials();
        // Also dev-only; it prints counts to standard output and has no effect on the returned
        // license.
        printStat();

        // Result when the guid has no LIC entry; later steps may still replace it with a trial,
        // with License.FREE, or leave it as is.
        License licenseFromGuid = License.NO_LICENSE;
        try {
            // Reads both identifiers in one call. If it throws SQLException, control jumps
            // straight to the catch and load returns License.NO_LICENSE.
            ConfigurationDao.GuidAndLicenseCode guidCode = ConfigurationDao.getGuidAndLicenseCode(conn);
            // First stage: the guid picks the base license. An unknown guid leaves NO_LICENSE in
            // place.
            if (LIC.containsKey(guidCode.guid)) {
                licenseFromGuid = LIC.get(guidCode.guid);
            }
            // Second stage: an empty code, or one not in TRIALS, leaves the base license
            // untouched. The isEmpty test comes first, so the map is not consulted for an empty
            // code.
            if (!guidCode.licenseCode.isEmpty() && TRIALS.containsKey(guidCode.licenseCode)) {
                License trialLicense = TRIALS.get(guidCode.licenseCode);
                // With a valid paid base, a trial can only upgrade. Example: the base is a valid
                // Lite entry and the code names a trial whose isValidPro is true, so the trial
                // replaces it. A valid Pro or Mac base is kept whatever the trial is, and so is a
                // Lite base when the trial's isValidPro is false.
                if (licenseFromGuid.isValidPaid()) {
                    if (trialLicense.isValidPro() && licenseFromGuid.type == LicenseType.Lite) {
                        // The trial replaces the base entirely; nothing from the Lite entry,
                        // including its dates, is carried over.
                        licenseFromGuid = trialLicense;
                    }
                } else {
                    // Without a valid paid base, which includes NO_LICENSE, any trial that
                    // isExpired does not report as expired is taken, Lite or Pro alike.
                    if (!trialLicense.isExpired()) {
                        licenseFromGuid = trialLicense;
                    }
                }
            }


            // Third stage: it works on the result after the trial step, so a trial that replaced
            // the base is judged here, not the LIC entry. Exactly one of the two branches runs,
            // and between them qualifiesForFreeLicense is called at most once.
            if (!licenseFromGuid.isValidPaid()) {
                // Revocation is decided by guid and overrides everything in this branch, including
                // a trial chosen above. It is never checked when the license is a valid paid one.
                if (isRevoked(guidCode.guid)) {
                    licenseFromGuid = License.NO_LICENSE;
                } else {
                    // A Free-type license, such as one built by germanLicense or dcampLicense, is
                    // left as it is. That keeps its own feature list instead of overwriting it
                    // with License.FREE.
                    if (licenseFromGuid.type != LicenseType.Free) {
                        // The database decides only here. Without a matching order, the license
                        // stays as resolved so far, for instance NO_LICENSE.
                        if (qualifiesForFreeLicense(conn)) {
                            // The shared License.FREE constant replaces whatever was resolved, so
                            // the dates and features of the previous license are dropped.
                            licenseFromGuid = License.FREE;
                        }
                    }
                }
            } else {
                // A valid paid Lite license is never downgraded to License.FREE; when the order
                // check succeeds it gains a feature instead. Valid Pro and other types skip the
                // query entirely.
                if (licenseFromGuid.type == LicenseType.Lite) {
                    if (qualifiesForFreeLicense(conn)) {
                        // addFeature's result is assigned back. The returned License therefore
                        // carries TourfxFeature.CRM in addition to what the table or trial entry
                        // had.
                        licenseFromGuid = licenseFromGuid.addFeature(TourfxFeature.CRM);
                    }
                }
            }
        } catch (SQLException ex) {
            // The error is logged and load still returns normally. It returns NO_LICENSE if the
            // configuration read failed. If the order query failed, it returns the license
            // resolved so far, without the License.FREE fallback or the CRM feature.
            Log.write(ex);
        }
        return licenseFromGuid;
    }

    /**
     * Dev-only summary of LIC: the total entry count, and, among entries for which isValidPaid
     * holds, counts split by type and user count, each multiplied by a fixed per-bucket factor.
     * Output goes to System.out; nothing is returned or stored.
     */
    private static void printStat() {
        // Outside dev configuration the method prints nothing and skips the loop over LIC.
        if (!Configuration.dev()) {
            return;
        }
        int total = 0;
        int active = 0;
        int liteOne = 0;
        int liteMulti = 0;
        int proOne = 0;
        int proMulti = 0;
        total = LIC.size();
        // Entries that fail isValidPaid count toward total only.
        for (License license : LIC.values()) {
            if (license.isValidPaid()) {
                active++;
                // Types other than Lite and Pro, such as Mac, raise active but fall into no
                // bucket, so the sum printed for Active leaves them out.
                if (license.type == LicenseType.Lite) {
                    // Any user count other than One lands in the Multi bucket of its type.
                    if (license.userCount == LicensedUserCount.One) {
                        liteOne++;
                    } else {
                        liteMulti++;
                    }
                } else if (license.type == LicenseType.Pro) {
                    if (license.userCount == LicensedUserCount.One) {
                        proOne++;
                    } else {
                        proMulti++;
                    }
                }
            }
        }
        // Total counts every LIC entry, whether valid, expired or Free.
        System.out.println("Total: " + total);
        // Active's figure is the sum of the four bucket products, and each line below prints one
        // of them. Example: with liteOne = 2, proMulti = 1 and the other buckets zero, the sum is
        // 2 * 3990 + 1 * 15990 = 7980 + 15990 = 23970. The products use int arithmetic, which
        // overflows only once more than about 134,000 valid entries are counted.
        System.out.println("Active: " + active + "  = " + (liteOne * 3990 + liteMulti * 7990 + proOne * 7990 + proMulti * 15990));
        System.out.println("Lite One: " + liteOne + "  = " + (liteOne * 3990));
        System.out.println("Lite Multi: " + liteMulti + "  = " + (liteMulti * 7990));
        System.out.println("Pro One: " + proOne + "  = " + (proOne * 7990));
        System.out.println("Pro Multi: " + proMulti + "  = " + (proMulti * 15990));
    }

    /**
     * Dev-only guard that runs at the start of every load: each LIC key must consist solely of
     * lowercase hex digits and hyphens. It checks the character set only, not the length or hyphen
     * positions. A key containing an uppercase F throws, while a key of allowed characters but the
     * wrong layout passes.
     */
    private static void checkSerials() {
        if (Configuration.dev()) {
            // anyOf matches single characters, so the allowed set is a through f, the ten digits
            // and the hyphen.
            CharMatcher m = CharMatcher.anyOf("abcdef01234567890-");
            for (String serial : LIC.keySet()) {
                if (!m.matchesAllOf(serial)) {
                    // Unchecked, so it passes through load's SQLException handler and stops
                    // resolution; the message names the offending key. Keys are visited in
                    // insertion order, so the first bad entry in the table is the one reported.
                    throw new RuntimeException("Wrong serial number: " + serial);
                }
            }
        }
    }

    /**
     * Decides the order-based steps in load: it asks whether traveler_order has rows whose
     * input_datetime falls in a fixed range. It is public and throws SQLException to its caller;
     * inside load, that exception is caught and logged. Each call runs a fresh query through the
     * given Conn, so its answer follows the current table contents.
     */
    public static boolean qualifiesForFreeLicense(Conn c) throws SQLException {
        SqlSelect select = new SqlSelect("traveler_order", c);
        // Only id is selected; the answer rests on whether rows exist, not on their values.
        select.select("id");
        // Both bounds are fixed LocalDate values, so the answer depends on the stored order dates
        // and not on today's date. Whether each bound is inclusive is decided by
        // SqlSelect.condition.
        select.condition("input_datetime", LocalDate.of(2016, 2, 1), LocalDate.of(2016, 7, 8));
        // The boolean comes straight from notEmpty on this query. No count is taken, so one
        // matching order is enough for the fallback or the CRM feature in load.
        return select.notEmpty();
    }


}
