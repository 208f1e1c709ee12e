package com.Food.Tipster.presentation.ui.screen

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Expands each selected region label into the uppercase area names it covers and returns them as
 * one flat list. Labels are compared exactly, so a difference in case or spacing matches no
 * branch. A label with no branch adds nothing, and an empty selection gives an empty list.
 */
fun onGoButtonClicked(selectedDistricts: List<String>, context: Context): SnapshotStateList<String> {
    // A new Compose snapshot list is built on every call, so nothing carries over between clicks.
    // A caller that keeps it and edits it later triggers recomposition wherever it is read.
    val districts = mutableStateListOf<String>()
    // Entries are appended in selection order and never deduplicated. For example, picking both
    // "Sha Tin" and "East" adds the KWAI TSING block twice, 28 entries each time. "Central" with
    // "Western area" repeats SAI WAN ESTATE, SAI YING PUN, SHEK TONG TSUI, SHEUNG WAN and TAI PING
    // SHAN.
    selectedDistricts.forEach { region ->
        // map region names (English, French, Chinese) to DB areas
        when (region) {
            "Island", "離島", "Îles", "離島區" -> districts.addAll(listOf(
                "LANTAU", "ISLANDS", "LAMMA ISLAND",
                "CHUNG HAU", "CHUNG UK", "CHUNG UK TSUEN", "DISCOVERY BAY", "ISLANDS DISTRICT",
                "CHEUNG CHAU", "MA WAN CHUNG", "MA YIN TUNG PAI CHONG", "MAN CHEUNG PO", "MAN KOK",
                "MANG TONG", "MO TAT", "MO TAT WAN", "MOK KA", "NAM CHUNG", "NGAU AU", "NGAU KWO TIN",
                "NGAU KWU LONG", "NGAU KWU WAN", "NGONG PING", "NIM SHUE WAN TSUEN", "NIM YUEN",
                "OUTLYING ISLANDS", "PAI CHONG", "PAK KOK KAU TSUEN", "PAK KOK SAN TSUEN", "PAK MONG",
                "PAK NGAN HEUNG", "PENG CHAU", "PO CHUE TAM", "PUI O", "SAI TSO WAN", "SAI TSUEN",
                "SAN KENG", "SAN SHEK WAN", "SAN TAU", "SHA LO WAN", "SHA PO", "SHAM SEK TSUEN",
                "SHAM WAN TSUEN", "SHAM WAT", "SHAN HA", "SHAN LIU", "SHAN TING TSUEN",
                "SHAP LONG KAU TSUEN", "SHAP LONG SAN TSUEN", "SHEK LAU PO", "SHEK MUN KAP",
                "SHEK PIK AU", "SHEK TSAI PO", "SHEUNG LING PEI", "SHEUNG TSUEN", "SHUI HAU",
                "SHUI TSENG WAN", "SIN YAN TSENG", "SIU A CHAU TSUEN", "SOK KWU WAN", "SUN FUNG WAI",
                "TAI HANG MEI", "TAI HO", "TAI LONG", "TAI O", "TAI PAK", "TAI PENG", "TAI SHEK HAU",
                "TAI TEI TONG", "TAI WAN", "TAI WAN KAU TSUEN", "TAI WAN SAN TSUEN", "TAI WAN TO",
                "TEI TONG TSAI", "TIN HAU MIU", "TIN HAU", "TIN LIU", "TIN SAM", "TONG FUK",
                "TSENG TAU SAN TSUEN", "TSIN YUE WAN", "TSING CHUEN WAI", "TSOI YUEN TSUEN",
                "TUNG HING", "TUNG O", "TUNG WAN TAU", "UPPER KEUNG SHAN", "WAN TSAI", "WANG LONG",
                "WANG TONG", "WO LIU", "WO SHEUNG AU", "WO TIN", "WONG FUNG TIN", "WONG KA WAI",
                "WONG LUNG HANG", "WONG NAI UK", "YI O HAU", "YI O KAU TSUEN", "YI O SAN TSUEN",
                "YI PAK", "YIM TIN", "YUNG SHUE HA", "YUNG SHUE LONG", "YUNG SHUE WAN"
            ))
            "Central", "中區", "中環", "Centre" -> {
                // The district name goes in ahead of its member areas, and the list keeps that
                // order. This branch's area list also carries the Chinese spelling "中環" as a
                // literal entry.
                districts.add("CENTRAL")
                districts.addAll(listOf("CENTRAL DISTRICT",
                    "CENTRAL AND WESTERN DISTRICT", "KUNG MAN TSUEN", "MID LEVELS", "MID-LEVELS",
                    "MOUNT DAVIS", "SAI WAN ESTATE", "SAI YING PUN", "SHEK TONG TSUI", "SHEUNG WAN",
                    "TAI PING SHAN", "中環", "ADMIRALTY"))
            }
            "Western area", "Occidentale", "西區", "西環" -> {
                // Five of these areas also appear in the Central branch, so selecting both labels
                // yields those names twice. "SAI WAN" here is also added by the "East" branch.
                districts.add("WESTERN")
                districts.addAll(listOf("KENNEDY TOWN", "SAI WAN ESTATE",
                    "SAI YING PUN", "SHEK TONG TSUI", "SHEUNG WAN", "TAI PING SHAN", "LUNG FU SHAN",
                    "SAI WAN", "西環"))
            }
            "North East", "东北區", "東北區", "Nord-Est" -> {
                // This single label expands into three district blocks: TSUEN WAN, then TUEN MUN,
                // then YUEN LONG. Each district name comes before its own areas.
                districts.add("TSUEN WAN")
                districts.addAll(listOf("AU PUI WAN", "CHAI WAN KOK",
                    "CHEUNG PEI SHAN", "CHEUNG SHUE TAU", "CHEUNG SOK", "CHUEN LUNG", "FA PENG",
                    "FU YUNG SHAN", "HA FA SHAN", "HOI PA", "KA LOON TSUEN", "LO WAI", "MONG TUNG HANG",
                    "MUK MIN HA", "NEW TERRITORIES", "NGAU KOK WAN", "NGONG SHUEN AU", "PA TAU KWU",
                    "PAK SHEK KIU", "PAK TIN PA", "PAK TIN PA SAN TSUEN", "PAK WAN", "PUN SHAN TSUEN",
                    "SAI LAU KOK", "SAM CHUEN", "SAM PAK", "SAM TSUEN", "SAM TUNG UK", "SAN TSUEN",
                    "SAN UK TSUEN", "SHAM TSENG", "SHEK WAI KOK", "SHEUNG FA SHAN", "SHEUNG HOI PA",
                    "SHEUNG TONG", "SZE PAK", "TA PANG PO", "TAI CHUEN", "TAI TSING CHAU", "TAI UK WAI",
                    "TAM KON SHAN", "TING KAU", "TSING CHAU TSAI", "TSING CHAU WAN", "TSING FAI TONG",
                    "TSING LUNG TAU", "TSO KUNG TAM", "TSO WAN", "WO YI HOP", "WONG CHUK YEUNG", "YAM O",
                    "YAM TSAI", "YAU KOM TAU", "YI CHUEN", "YI PEI CHUN", "YUEN TUN"))
                districts.add("TUEN MUN")
                districts.addAll(listOf("CASTLE PEAK NEW TOWN",
                    "FU TEI SAN TSUEN", "HO TIN", "KEI LUN WAI", "LAM TEI", "LEUNG TIN TSUEN",
                    "LUNG KWU SHEUNG TAN", "LUNG TSAI", "NAI WAI", "NAM LONG", "NIM WAN", "PAK KOK",
                    "PAK LONG", "PILLAR POINT", "PO TONG HA", "SAM SHING HUI", "SAN WAI TSAI",
                    "SHA PO KONG", "SHAN KAI WAT", "SHEK KOK TSUI", "SHEK PAI TAU", "SIU HANG TSUEN",
                    "SIU LAM SAN TSUEN", "SIU LANG SHUI", "SO KWUN TAN", "SO KWUN WAT", "SO KWUN WAT TSUEN",
                    "SUI LAM", "TAI LAM CHUNG TSUEN", "TAI LANG SHUI", "TAI SHUI HANG", "TAP SHEK KOK",
                    "TO YUEN WAI", "TSANG TSUI", "TSENG TAU WAI", "TSING SHAN TSUEN", "TSZ TIN TSUEN",
                    "TUEN MUN KAU HUI", "TUEN MUN SAN HUI", "TUEN TSZ WAI", "TUK MEI CHUNG",
                    "WONG FUNG LENG", "WONG UK", "WU UK", "YEUNG SIU HANG"))
                districts.add("YUEN LONG")
                districts.addAll(listOf("A KUNG TIN", "CHAI KEK", "CHAU TAU",
                    "CHEUNG KONG", "HA TSUEN SHI", "PAT HEUNG", "PING SHAN", "PO LO SHAN", "POK WAI",
                    "PUN UK TSUEN", "SAI PIN WAI", "SAI SHAN TSUEN", "SAI TAU WAI", "SAN HEI TSUEN",
                    "SAN HING TSUEN", "SAN LUNG TSUEN", "SAN LUNG WAI", "SAN TIN", "SAN TIN SAN WAI",
                    "SAN WAI", "SHA KIU TSUEN", "SHA KONG MIU", "SHA KONG TSUEN", "SHA KONG WAI",
                    "SHA KONG WAI TSAI", "SHA PO NG TSUEN", "SHAM CHUNG", "SHAN HA TSUEN", "SHAN PUI",
                    "SHAP PAT HEUNG", "SHEK KONG", "SHEK PO TSUEN", "SHEK TAU WAI", "SHEK WU TONG",
                    "SHEK WU WAI", "SHEUNG CHE", "SHEUNG CHEUNG WAI", "SHEUNG CHUK YUEN", "SHEUNG PAK NAI",
                    "SHEUNG SAN WAI", "SHEUNG TSUEN LAI KA TSZ", "SHEUNG YAU TIN", "SHING UK TSUEN",
                    "SHUI LAU TIN", "SHUI MEI", "SHUI PIN TSUEN", "SHUI PIN WAI", "SHUI TAU",
                    "SHUI TIN TSUEN", "SHUI TSAN TIN", "SHUI TSIU LO WAI", "SHUI TSIU SAN TSUEN", "SHUI WO",
                    "SIK KONG TSUEN", "SIK KONG WAI", "SZ TSZ UK", "TA SHEK WU", "TAI HONG TSUEN",
                    "TAI HONG WAI", "TAI KEI LENG", "TAI KEK", "TAI KONG PO", "TAI SHANG WAI", "TAI TONG",
                    "TAI TSENG WAI", "TAM KON CHAU", "TAN KWAI TSUEN", "TIN FU TSAI", "TIN LIU TSUEN",
                    "TIN SHUI WAI", "TIT HANG", "TONG FONG TSUEN", "TONG TAU PO", "TONG YAN SAN TSUEN",
                    "TSAT SING KONG", "TSEUNG KONG WAI", "TSING LUNG TSUEN", "TSZ TONG TSUEN",
                    "TUNG CHAN WAI", "TUNG SHING LEI", "TUNG TAU TSUEN", "WAI TSAI", "WANG CHAU",
                    "WANG TOI SHAN", "WING LUNG WAI", "WING NING LEI", "WING NING TSUEN", "WING PING TSUEN",
                    "WO SHANG WAI", "WONG NAI TUN", "YAN SHAU WAI", "YAU UK TSUEN", "YEUNG UK TSUEN",
                    "YING PUN", "YUEN KONG", "YUEN KONG SAN TSUEN", "YUEN LONG KAU HUI",
                    "YUEN LONG SAN HUI", "YUNONGCUN"))
            }
            "Sha Tin", "沙田", "沙田區" -> {
                // Besides SHA TIN, this label also adds the KWAI TSING block further down. The
                // "East" branch adds that same block.
                districts.add("SHA TIN")
                districts.addAll(listOf("CHAP WAI KON", "CHE KUNG MIU",
                    "CHEK NAI PING", "CHEUNG KANG", "FA SAM HANG", "FO TAN", "FUK LOK TSUEN", "HA KENG HAU",
                    "HEUNG FAN LIU", "HIN TIN", "HO TUNG LAU", "HONG KONG", "KAK TIN", "KAU TO",
                    "KONG PUI TSUEN", "KUK LIU", "KUNG MIU", "KWAI PO LAU", "KWUN YAM SHAN", "LAI CHI YUEN",
                    "LO SHUE TIN", "LOK LO HA", "LOK WO SHA", "MA LIU SHUI", "MA NIU", "MA ON SHAN TSUEN",
                    "MAN HANG", "MAU PING", "MAU PING LO UK", "MAU PING SAN UK", "MAU TSO NGAM", "MIN FONG",
                    "MUI TSZ LAM", "NAM SHAN", "NGAU PEI SHA", "NGAU WU TOK", "NIM AU", "PAI MUN",
                    "PAI TAU", "PAI TAU HANG", "PAK SHEK", "PAK TIN", "PAT TSZ WO", "PO MIN", "SAN TIN WAI",
                    "SHA TIN TAU", "SHA TIN WAI", "SHAN MEI", "SHEK KWU LUNG", "SHEK LUNG TSAI",
                    "SHEUNG KENG HAU", "SIU LEK YUEN", "TAI CHE", "TAI LAM LIU", "TAI PO MEI", "TAI WAI",
                    "TO FUNG SHAN", "TO SHEK", "TO TAU", "TSANG TAI UK", "TSO TUI HA", "TSOK POK HANG",
                    "TSUNG TAU HA", "TUNG LO WAN", "WANG TAU HOM", "WO CHE", "WO LIU HANG",
                    "WONG CHUK SHAN", "WONG NAI TAU", "YUEN CHAU KOK"))
                // This block is a verbatim copy of the one in the "East" branch, 1 name plus 27
                // areas. Editing one copy leaves the other unchanged.
                districts.add("KWAI TSING")
                districts.addAll(listOf("CHUN FA LOK", "FU TEI KOK",
                    "FUI YIU", "FUNG SHUE WO", "HA CHUNG MEI", "HA KO TAN", "HA KWAI CHUNG", "KAU WA KENG",
                    "KAU WA KENG SAN TSUEN", "KWAI CHUNG", "LIU TO", "LO UK", "NAM WAN", "SAI SHAN",
                    "SHEK LEI", "SHEUNG CHUNG MEI", "SHEUNG KO TAN", "SHEUNG KWAI CHUNG WAI",
                    "TAI CHING CHEUNG", "TAI LIN PAI", "TAI WO", "TAI WO HAU", "TAI WONG HA",
                    "TAI WONG SHEUNG", "TSING LENG TSUI", "TSING YI TOWN", "YAU MA HOM"))
            }
            "Eastern" -> {
                // "Eastern" is a separate label from "East" and "Est". Only this branch produces
                // EASTERN; those two labels produce SAI KUNG and KWAI TSING instead. The area list
                // ends with the Chinese entry "銅鑼灣".
                districts.add("EASTERN")
                districts.addAll(listOf("A KUNG NGAM", "CAROLINE HILL",
                    "CAUSEWAY BAY", "CHAI WAN", "EASTERN DISTRICT", "EPWORTH VILLAGE", "FA YUEN",
                    "FU TAU WAT", "HING WAH TSUEN", "KAU MAN", "LEI YUE MUN", "LEIGHTON HILL",
                    "LOK KANG PO", "MA SHAN", "MA WAN TSUEN", "MORRISON HILL", "NAM ON FONG", "NORTH POINT",
                    "NORTH POINT ESTATE", "O PUI LUNG", "QUARRY BAY", "SAI WAN HO", "SAM KA TSUEN",
                    "SHAU KEI WAN", "SHING ON", "SHING UK", "SO KON PO", "TANNER HILL ESTATE",
                    "TSIN SHUI MA TAU", "WANG HANG", "銅鑼灣"))
            }
            "Est", "东區", "東區", "East" -> {
                // "East" and "Est" give SAI KUNG here, not EASTERN. "SAI WAN" in this list is also
                // added by the "Western area" branch.
                districts.add("SAI KUNG")
                districts.addAll(listOf("A KUNG WAN", "AU TAU",
                    "CHE KENG TUK", "CHEUNG UK WAI", "CHUK KOK", "CHUK YUEN", "FU TAU PUN CHAU",
                    "FU YUNG PIT", "HA YEUNG", "HANG HAU TOWN", "HEI TSZ WAN", "HEUNG CHUNG", "HO CHUNG",
                    "KAI HAM", "KAI YI WAN", "KAP PIN LONG", "KAU SAI", "KAU TSIN UK", "KEI PIK SHAN",
                    "KIU TSUI", "LAM UK WAI", "LAN NAI WAN LEI UK", "LAN NAI WAN MAN UK",
                    "LAN NAI WAN TSAU UK", "LEUNG FAI TIN", "LEUNG SHUEN WAN", "LONG KE", "LONG KENG",
                    "LONG MEI", "LUNG MEI TAU", "LUNG WO TSUEN", "MA NAM WAT", "MAN WO", "MANG KUNG UK",
                    "MAU PO", "MAU TIN", "MAU WU TSAI", "MOK TSE CHE", "MUK MIN SHAN", "NAM FUNG CHAU",
                    "NAM FUNG WAN", "NAM PIN WAI", "NAM SHE", "NAM WAI", "NGAU LIU", "NGAU PUI WO",
                    "NGONG WO", "O TAU", "PAK A", "PAK KONG", "PAK KONG AU", "PAK KUNG AU", "PAK LAP",
                    "PAK SHEK WO", "PAK SHIN KOK", "PAK TAM", "PAK TAM CHUNG", "PAK WAI", "PAN LONG WAN",
                    "PIK UK", "PO TOI O", "SAI KUNG TUK", "SAI WAN", "SAM FAI TIN", "SAM LONG TSUEN",
                    "SAN TIN HANG", "SHA HA", "SHA KOK MEI", "SHA TSIU", "SHE TAU", "SHEK POK WAI",
                    "SHEUNG LAU WAN", "SHEUNG SZ WAN", "SHEUNG YEUNG", "SHEUNG YIU", "SIU CHIK SHA",
                    "SIU HANG HAU", "TA HO TUN", "TAI AU MUN", "TAI CHIK SHA", "TAI HANG HAU", "TAI LAM WU",
                    "TAI MONG TSAI", "TAI NO", "TAI NO SHEUNG YEUNG", "TAI PO TSAI", "TAI SHE WAN",
                    "TAI WAN TAU", "TAM WAT", "TAN CHEUNG", "TAN SHAN TSUEN", "TEI TONG TSUI", "TIN HA WAN",
                    "TIT KIM HANG", "TIU KENG LENG", "TSAK YUE WU", "TSAM CHUK WAN", "TSENG LAN SHUE",
                    "TSEUNG KWAN O", "TAI LONG WAN TSUEN"))
                // This repeats the KWAI TSING block from the "Sha Tin" branch entry for entry. A
                // change to either list has to be made in both places to keep them matching.
                districts.add("KWAI TSING")
                districts.addAll(listOf("CHUN FA LOK", "FU TEI KOK",
                    "FUI YIU", "FUNG SHUE WO", "HA CHUNG MEI", "HA KO TAN", "HA KWAI CHUNG", "KAU WA KENG",
                    "KAU WA KENG SAN TSUEN", "KWAI CHUNG", "LIU TO", "LO UK", "NAM WAN", "SAI SHAN",
                    "SHEK LEI", "SHEUNG CHUNG MEI", "SHEUNG KO TAN", "SHEUNG KWAI CHUNG WAI",
                    "TAI CHING CHEUNG", "TAI LIN PAI", "TAI WO", "TAI WO HAU", "TAI WONG HA",
                    "TAI WONG SHEUNG", "TSING LENG TSUI", "TSING YI TOWN", "YAU MA HOM"))
            }
            "Sud", "南區", "Southern" -> {
                districts.add("SOUTHERN")
                districts.addAll(listOf("ABERDEEN", "AP LEI CHAU",
                    "CHEK CHUE", "HOK TSUI WAN", "LAN NAI WAN", "NGAN HANG", "REPULSE BAY",
                    "SHEK O VILLAGE", "SHOUSON HILL", "SOUTHERN DISTRICT", "TAI TAM",
                    "TIN WAN RESETTLEMENT ESTATE", "TO TEI WAN", "WAH FU", "WONG CHUK HANG KAU WAI",
                    "WONG CHUK HANG SAN WAI", "YUE KWONG CHUEN"))
            }
            "九龍", "九龍區", "Kowloon" -> {
                // "Kowloon" expands into five district blocks in a fixed order: KOWLOON CITY, SHAM
                // SHUI PO, WONG TAI SIN, YAU TSIM MONG and KWUN TONG. The bare name "KOWLOON" sits
                // inside the KOWLOON CITY block, not ahead of it.
                districts.add("KOWLOON CITY")
                districts.addAll(listOf("CHOI HUNG", "HA YUEN LENG",
                    "HO MAN TIN", "HUNG HOM", "KOWLOON", "WEST KOWLOON", "KOWLOON TONG", "LO FU NGAM",
                    "MA TAU KOK", "MA TAU WAI", "NGA TSIN WAI", "PING SHEK", "SHEUNG YUEN LENG",
                    "TO KWA WAN"))
                districts.add("SHAM SHUI PO")
                districts.addAll(listOf("CHEUNG SHA WAN", "LAI CHI KOK",
                    "SHEK KIP MEI", "TAI WO PING", "YAU YAT TSUEN", "UN CHAU"))
                districts.add("WONG TAI SIN")
                districts.addAll(listOf("FUNG WONG VILLAGE", "SAN PO KONG",
                    "TAI HOM VILLAGE", "TSZ WAN SHAN"))
                districts.add("YAU TSIM MONG")
                districts.addAll(listOf("KINGS PARK", "MONG KOK",
                    "TAI KOK TSUI", "TSIM SHA TSUI", "TSIM SHA TSUI EAST", "尖沙咀",
                    "YAU MA TEI"))
                // This block includes "鑽石山" as a literal Chinese entry next to the English names.
                districts.add("KWUN TONG")
                districts.addAll(listOf("CHA KWO LING", "JORDAN VALLEY",
                    "LAM TIN", "LING NAM SAN TSUEN", "MA YAU TONG", "NGAU CHI WAN", "NGAU TAU KOK",
                    "SAU MAU PING", "YAU TONG", "DIAMOND HILL", "鑽石山", "KOWLOON BAY"))
            }
            "北區", "North" -> {
                // Two names go in before the area list here, NORTH and then KAM TIN. The TAI PO
                // block follows them.
                districts.add("NORTH")
                districts.add("KAM TIN")
                districts.addAll(listOf("A MA WAT", "AU HA", "AU PUI TONG",
                    "CHAN UK PO", "CHEK KOK TAU", "CHEUNG LEK", "CHEUNG WO", "CHUNG MEI", "DILLS CORNER",
                    "FAN LENG LAU", "FAN LENG NAM WAI", "FAN LENG PAK WAI", "FAN SHUI AU", "FANLING",
                    "FU TEI PAI", "FUK TAK KUNG", "FUNG HANG", "FUNG WONG WU", "HA HEUNG YUEN",
                    "HA LOI TUNG", "HA MIU TIN", "HA SHAN KAI WAT", "HA TAM SHUI HANG", "HA TSAT MUK KIU",
                    "HA WO HANG", "HAM HANG MEI", "HANG TAU TAI PO", "HEUNG YUEN WAI", "HO SHEUNG HEUNG",
                    "HOI PUI LENG", "HOK TAU PAI", "HOK TAU WAI", "HUNG LENG", "KAI KUK SHUE HA",
                    "KAI LENG", "KAM TSIN", "KAN TAU TSUEN", "KAN TAU WAI", "KAT O SHEUNG WAI",
                    "KAU LUNG HANG SAN WAI", "KAU TAM TSO", "KIU TAU", "KO PO", "KONG HA", "KOP TONG",
                    "KUK PO", "KWAI TAU LENG", "KWAN TEI", "KWU TUNG", "LAI CHI WO", "LAI TAU SHEK",
                    "LAP WO TSUEN", "LAU SHUI HEUNG", "LEI UK", "LEK MEI", "LENG PEI TSUEN", "LENG TSAI",
                    "LIN MA HANG", "LIN TONG MEI", "LIN TONG MEI TSOI YUEN", "LIU POK", "LO SHUE LING",
                    "LO WU", "LOI TUNG", "LUEN WO MARKET", "LUEN WO SAN TSUEN", "LUK KENG CHAN UK",
                    "LUK KENG WONG UK", "LUNG YEUK TAU", "MA MEI HA", "MA MEI HA LENG TSUI", "MA NIU SHUI",
                    "MA SHI PO", "MA TSEUK LENG", "MA TSEUK LENG SAN UK HA", "MA TSO LUNG SAN TSUEN",
                    "MA WAT TSUEN", "MA WAT WAI", "MAN KAM TO", "MAN UK PIN", "MO TO TANG", "MUK MIN TAU",
                    "NAI TONG KOK", "NAM CHUNG CHENG UK", "NAM CHUNG CHEUNG UK", "NAM CHUNG LAM UK",
                    "NAM CHUNG LEI UK", "NAM CHUNG LO UK", "NAM CHUNG YEUNG UK", "NAM WA PO", "NGA YIU HA",
                    "NGAU SHI WU", "NORTH DISTRICT", "ON LOK TSUEN", "PAK SHA TAU", "PING CHE", "PING KONG",
                    "PING YEUNG", "SHEK WU HUI", "SHEUNG SHUI"))
                districts.add("TAI PO")
                districts.addAll(listOf("A SHAN", "A SHAN TSENG TAU",
                    "CHE HA", "CHEK KENG", "CHEUNG LEK MEI", "CHEUNG MUK TAU", "CHEUNG SHEUNG",
                    "CHEUNG SHUE TAN", "CHEUNG UK", "CHUNG MEI KOK", "CHUNG PUI", "CHUNG WAI", "FONG MA PO",
                    "FUNG YUEN LO TSUEN", "HA HANG", "HA TEI HA", "HA WONG YI AU", "HA WUN YIU",
                    "HANG HA PO", "HING LUNG TSUEN", "HO LEK PUI", "HOI HA", "HONG LOK TSUEN",
                    "KAK HANG TUN", "KAM CHUK PAI", "KAM SHAN", "KAU LAU WAN", "KAU LIU HA",
                    "KAU LUNG HANG LO WAI", "KAU SHI WAI", "KEI LING HA LO WAI", "KEI LING HA SAN WAI",
                    "KENG PANG HA", "KO TIN HOM", "KO TONG", "KO TONG HA YEUNG", "KON HANG", "KWUN HANG",
                    "KWUN YAM KENG", "LAI CHI CHONG", "LAI CHI SHAN", "LAI PEK SHAN", "LAM TSUEN SAN TSUEN",
                    "LAU HANG", "LEUNG SHUI TSENG", "LIN AU", "LO LAU UK", "LO TSZ TIN", "LUNG A PAI",
                    "MA KWU LAM", "MA PO MEI", "MA WO", "MA YIU", "MAK UK", "MUI SHUE HANG", "NAI CHUNG",
                    "NAM A", "NAM SHAN MEI", "NAM SHAN TUNG", "NG TUNG CHAI", "NGA YIU TAU", "NGAU LIU HA",
                    "PAK KIU", "PAK SHA O", "PAK SHA O HA YEUNG", "PAK TAM AU", "PAN CHUNG",
                    "PAN CHUNG SAN TSUEN", "PING LONG", "PING SHAN CHAI", "PING TUN", "PO SAM PAI",
                    "PUN CHUN YUEN", "PUN SHAN CHAU", "SAI KENG", "SAI O", "SAM MUN TSAI", "SAN TAU KOK",
                    "SAN TONG", "SAN UK", "SAN UK HA", "SAN UK TSAI", "SHA LAN", "SHA LO TUNG LO WAI",
                    "SHA PA", "SHA TAU", "SHE SHAN", "SHEK HANG", "SHEK LAU TUNG", "SHEUNG WONG YI AU",
                    "SHEUNG WUN YIU", "SHUEN WAN", "SHUEN WAN CHAN UK", "SHUEN WAN CHIM UK",
                    "SHUEN WAN LEI UK", "SHUI MONG TIN", "SIU KAU", "SIU OM SHAN", "TA TIT YAN"))
            }
            "灣仔", "灣仔區", "Wan Chai" -> {
                // Only one district block is added for this label, with five areas.
                districts.add("WAN CHAI")
                districts.addAll(listOf(
                    "HAPPY VALLEY",
                    "HONG KONG ISLAND",
                    "JARDINES LOOKOUT",
                    "TAI HANG",
                    "VICTORIA"
                ))
            }
        }
    }
    // This is the same list built above. It holds every matched block in selection order, repeats
    // included, and is empty when no label matched.
    return districts
}
